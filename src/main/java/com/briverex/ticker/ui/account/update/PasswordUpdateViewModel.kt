/*
 * Validates the old, new and repeated password held in LiveData fields, then sends the change
 * through UserApi. A progress dialog is shown before the request, and the callback dismisses it on
 * both failure and success; success also finishes the top activity.
 */
package com.briverex.ticker.ui.account.update

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.briverex.ticker.R
import com.briverex.ticker.api.Api
import com.briverex.ticker.api.UserApi
import com.briverex.ticker.api.result.ResultError
import com.briverex.ticker.ui.account.AccountViewModel
import com.briverex.ticker.ui.dialog.ProgressDialogManager

class PasswordUpdateViewModel(application: Application) : AccountViewModel(application) {
    val old = MutableLiveData<String>()
    val password = MutableLiveData<String>()
    val password2 = MutableLiveData<String>()

    val btnText = MutableLiveData(application.getString(R.string.send_verify_code))
    val enable = MutableLiveData(true)

    /**
     * The checks run in order and stop at the first failure, so one tap shows only one toast and
     * sends nothing. For example, an empty old password hides every later problem.
     */
    fun submitPasswordChange() {
        when {
            old.value.isNullOrEmpty() -> {
                ToastUtils.showLong("请输入旧密码")
            }

            password.value.isNullOrEmpty() -> {
                ToastUtils.showLong("请输入新密码")
            }

            password2.value.isNullOrEmpty() -> {
                ToastUtils.showLong("请确认新密码")
            }

            // Both values are non-empty here because the earlier branches catch null and empty, so
            // this compares two real strings.
            !TextUtils.equals(password.value, password2.value) -> {
                ToastUtils.showLong("两次密码不一致")
            }

            else -> {
                ProgressDialogManager.showDialog()
                // The dialog shown just above stays on screen until a callback method dismisses
                // it.
                UserApi().updatePassword(
                    getApplication(),
                    old.value,
                    password.value,
                    UpdatePasswordCallback()
                )
            }
        }
    }

    /**
     * Nested rather than inner, so it holds no reference to the view model and acts only on the
     * shared dialog manager and the top activity.
     */
    class UpdatePasswordCallback : Api.ResultsCallback<Any> {
        override fun onFailure(error: ResultError?) {
            ProgressDialogManager.dismissDialog()
            ToastUtils.showLong(error?.message)
        }

        /**
         * On success the dialog is dismissed first, then the activity from ActivityUtils.getTopActivity() is
         * finished.
         */
        override fun onSuccess(results: MutableList<Any>?) {
            ProgressDialogManager.dismissDialog()
            ActivityUtils.getTopActivity().finish()
        }
    }
}
