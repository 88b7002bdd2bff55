/*
 * Password-reset form on the shared code-and-password layout: phone, code and the new password
 * twice are tied to the view model, the send-code button follows its countdown, and submit asks
 * the model to reset.
 */
package com.briverex.ticker.ui.account.forgot

import android.os.Bundle
import androidx.activity.viewModels
import com.briverex.ticker.R
import com.briverex.ticker.ui.account.AccountActivity

class ForgotPasswordActivity : AccountActivity(R.layout.activity_code_password, R.string.forgot_password) {
    private val model: ForgotPasswordViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        field(R.id.et_phone, model.phone)
        field(R.id.et_code, model.code)
        field(R.id.et_password, model.password)
        field(R.id.et_password2, model.password2)
        codeButton(R.id.btn_send_code, model.btnText, model.enable) { model.sendVerifyCode() }
        click(R.id.btn_submit) { model.resetPassword() }
    }
}
