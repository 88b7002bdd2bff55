/*
 * Backs the registration form: the phone, code and two password fields, plus the send-code
 * button's text and enabled state. sendVerifyCode checks the phone number, asks UserApi for a code
 * and, on success, starts the countdown. register validates every field in turn and then calls
 * UserApi().register; the first returned user is passed to signIn from AccountViewModel.
 * startCountdown sits in the companion because the SMS login form calls it too, passing in its own
 * LiveData and viewModelScope.
 */
package com.briverex.ticker.ui.account.register

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.RegexUtils
import com.briverex.ticker.R
import com.briverex.ticker.api.Api
import com.briverex.ticker.api.UserApi
import com.briverex.ticker.api.result.ResultError
import com.briverex.ticker.api.result.User
import com.briverex.ticker.ui.account.AccountViewModel
import com.briverex.ticker.ui.dialog.ProgressDialogManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RegisterViewModel(application: Application) : AccountViewModel(application) {
    val phone = MutableLiveData<String>()
    val code = MutableLiveData<String>()
    val password = MutableLiveData<String>()
    val password2 = MutableLiveData<String>()
    val btnText = MutableLiveData<String>(application.getString(R.string.send_verify_code))
    val enable = MutableLiveData<Boolean>(true)

    fun sendVerifyCode() {
        if (!RegexUtils.isMobileExact(phone.value)) {
            ToastUtils.showLong(getApplication<Application>().getString(R.string.phone_error))
            return
        }

        // A null error shows no toast, but the progress dialog is still dismissed.
        UserApi().getVerifyCode(getApplication(), phone.value, object : Api.ResultsCallback<Any> {
            override fun onFailure(error: ResultError?) {
                error?.let {
                    ToastUtils.showLong(it.message)
                }
                ProgressDialogManager.dismissDialog()
            }

            // The countdown disables the button, so no new code can be requested until it ends.
            override fun onSuccess(data: MutableList<Any>?) {
                ToastUtils.showLong("验证码发送成功！")
                // Count down 60 seconds before the code can be requested again
                startCountdown(btnText, viewModelScope, enable, 60)
            }
        })
    }

    /**
     * The checks run in order and stop at the first failure, so only one toast is shown. For
     * example, passwords "abc" and "abd" pass both empty checks and then fail the equality check.
     */
    fun register() {
        if (!RegexUtils.isMobileExact(phone.value)) {
            ToastUtils.showLong(getApplication<Application>().getString(R.string.phone_error))
            return
        }

        if (code.value.isNullOrEmpty()) {
            ToastUtils.showLong(getApplication<Application>().getString(R.string.verify_code_error))
            return
        }

        if (password.value.isNullOrEmpty()) {
            ToastUtils.showLong("请输入密码")
            return
        }

        if (password2.value.isNullOrEmpty()) {
            ToastUtils.showLong("请确认密码")
            return
        }

        // Both values are non-empty at this point, so TextUtils.equals compares their contents.
        if (!TextUtils.equals(password.value, password2.value)) {
            ToastUtils.showLong("两次密码不一致")
            return
        }

        // The dialog opens only after validation passes, and the failure and success paths both
        // close it.
        ProgressDialogManager.showDialog()
        UserApi().register(getApplication(), phone.value, password.value, code.value,
            object : Api.ResultsCallback<User> {
                override fun onFailure(error: ResultError?) {
                    error?.let {
                        ToastUtils.showLong(it.message)
                    }
                    ProgressDialogManager.dismissDialog()
                }

                override fun onSuccess(users: MutableList<User>?) {
                    // A null or empty list signs no one in; only the dialog is closed.
                    if (users.isNullOrEmpty()) {
                        ProgressDialogManager.dismissDialog()
                        return
                    }
                    // Only the first user in the list is signed in.
                    val user = users[0]
                    signIn(user)
                    ProgressDialogManager.dismissDialog()
                }
            })
    }

    /** The send-code button's countdown, shared by the account forms. */
    companion object {
        /** Disables the button and shows the seconds left, then restores its label and enables it. */
        fun startCountdown(btnText: MutableLiveData<String>, scope: CoroutineScope, enable: MutableLiveData<Boolean>, seconds: Int) {
            // The label is read before the first tick, so the text restored at the end is whatever
            // the button showed when the countdown started.
            val label = btnText.value
            enable.value = false
            // The coroutine sets LiveData values directly, so the scope must run on the main
            // thread, as viewModelScope does. If the scope is cancelled partway, the button stays
            // disabled with its last seconds label.
            scope.launch {
                // With seconds = 60 the button shows "60s" down to "1s", each for 1000 ms, which
                // is about 60 s in total. With 0 or less the loop is skipped and the label comes
                // back at once.
                for (left in seconds downTo 1) {
                    btnText.value = "${left}s"
                    delay(1000)
                }
                btnText.value = label
                enable.value = true
            }
        }
    }
}
