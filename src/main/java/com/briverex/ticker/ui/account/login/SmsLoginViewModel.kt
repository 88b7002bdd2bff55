package com.briverex.ticker.ui.account.login

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.RegexUtils
import com.briverex.ticker.R
import com.briverex.ticker.api.Api
import com.briverex.ticker.api.UserApi
import com.briverex.ticker.api.result.ResultError
import com.briverex.ticker.ui.account.AccountViewModel
import com.briverex.ticker.ui.account.register.RegisterViewModel
import com.briverex.ticker.ui.dialog.ProgressDialogManager

/**
 * btnText starts as the send-code label and enable as true. Both are handed, with viewModelScope,
 * to RegisterViewModel.startCountdown once a code is sent.
 */
class SmsLoginViewModel(application: Application) : AccountViewModel(application) {
    val phone = MutableLiveData<String>()
    val code = MutableLiveData<String>()
    val btnText = MutableLiveData<String>(application.getString(R.string.send_verify_code))
    val enable = MutableLiveData<Boolean>(true)

    fun sendVerifyCode() {
        if (!RegexUtils.isMobileExact(phone.value)) {
            ToastUtils.showLong(getApplication<Application>().getString(R.string.phone_error))
            return
        }

        // Both callbacks below call dismissDialog, so the dialog closes whether the request fails
        // or succeeds.
        ProgressDialogManager.showDialog()

        UserApi().getVerifyCode(getApplication(), phone.value, object : Api.ResultsCallback<Any> {
            override fun onFailure(error: ResultError?) {
                error?.let { ToastUtils.showLong(it.message) }
                ProgressDialogManager.dismissDialog()
            }

            override fun onSuccess(data: MutableList<Any>?) {
                ToastUtils.showLong("验证码发送成功！")
                // Count down 60 seconds before the code can be requested again
                RegisterViewModel.startCountdown(btnText, viewModelScope, enable, 60)
                ProgressDialogManager.dismissDialog()
            }
        })
    }

    fun loginWithSms() {
        // This checks only for null or empty. The RegexUtils.isMobileExact test used in sendVerifyCode is not
        // applied, and code is passed even when null or empty.
        if (phone.value.isNullOrEmpty()) {
            ToastUtils.showLong(getApplication<Application>().getString(R.string.phone_error))
            return
        }

        ProgressDialogManager.showDialog()
        UserApi().smsLogin(getApplication(), phone.value, code.value, loginCallback)
    }


}
