/*
 * Runs the forgot-password screen: sendVerifyCode and resetPassword check the bound fields, show a
 * toast and stop at the first failed check, and only then call UserApi. A successful code request
 * starts the shared countdown on btnText and enable. A successful reset is handled by
 * ResetPasswordCallback, which shows a toast and finishes the top activity. Both calls show the
 * error's message on failure.
 */
package com.briverex.ticker.ui.account.forgot

import android.app.Application
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.RegexUtils
import com.briverex.ticker.R
import com.briverex.ticker.api.Api
import com.briverex.ticker.api.UserApi
import com.briverex.ticker.api.result.ResultError
import com.briverex.ticker.api.result.User
import com.briverex.ticker.ui.account.AccountViewModel
import com.briverex.ticker.ui.account.register.RegisterViewModel

class ForgotPasswordViewModel(application: Application) : AccountViewModel(application) {
    val phone = MutableLiveData<String>()
    val code = MutableLiveData<String>()
    val password = MutableLiveData<String>()
    val password2 = MutableLiveData<String>()

    val btnText = MutableLiveData(getApplication<Application>().getString(R.string.send_verify_code))
    val enable = MutableLiveData(true)

    fun sendVerifyCode() {
        if (!RegexUtils.isMobileExact(phone.value)) {
            ToastUtils.showLong(getApplication<Application>().getString(R.string.phone_error))
            return
        }

        // The countdown starts only in onSuccess, so a failed request leaves the button enabled
        // and the user can retry at once.
        UserApi().getVerifyCode(getApplication(), phone.value, object : Api.ResultsCallback<Any> {
            override fun onSuccess(data: MutableList<Any>?) {
                ToastUtils.showLong("验证码发送成功！")
                // 发送验证码后开始倒计时
                RegisterViewModel.startCountdown(btnText, viewModelScope, enable, 60)
            }

            override fun onFailure(e: ResultError?) {
                ToastUtils.showLong(e?.message)
            }

        })
    }

    fun resetPassword() {
        // Checks run in this order: phone, code, password, confirmation, then match. Only the
        // first failure is reported.
        if (!RegexUtils.isMobileExact(phone.value)) {
            ToastUtils.showLong(R.string.phone_error.getResourceString())
            return
        }
        if (code.value.isNullOrEmpty()) {
            ToastUtils.showLong(R.string.verify_code_error.getResourceString())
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
        // Both values are already known to be non-empty here, so this compares only their
        // contents.
        if (!TextUtils.equals(password.value, password2.value)) {
            ToastUtils.showLong("两次密码不一致")
            return
        }
        // UserApi takes the password before the code, which is not the order the fields are
        // checked in.
        UserApi().resetPassword(getApplication(), phone.value, password.value, code.value, ResetPasswordCallback())
    }

    /**
     * This is a nested class, not an inner one, so it holds no reference to the view model. A
     * success can only show a toast and close whichever activity is on top.
     */
    class ResetPasswordCallback : Api.ResultsCallback<User> {
        override fun onFailure(e: ResultError?) {
            ToastUtils.showLong(e?.message)
        }

        override fun onSuccess(data: MutableList<User>?) {
            ToastUtils.showLong("密码重置成功！请使用新密码登录")
            ActivityUtils.getTopActivity().finish()
        }
    }
}
