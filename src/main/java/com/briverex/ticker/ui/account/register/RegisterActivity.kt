/*
 * Sign-up form on the same layout as password reset, differing only in its title and in submit
 * calling register; the four fields and the countdown button are wired to its view model.
 */
package com.briverex.ticker.ui.account.register

import android.os.Bundle
import androidx.activity.viewModels
import com.briverex.ticker.R
import com.briverex.ticker.ui.account.AccountActivity

class RegisterActivity : AccountActivity(R.layout.activity_code_password, R.string.register) {
    private val model: RegisterViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        field(R.id.et_phone, model.phone)
        field(R.id.et_code, model.code)
        field(R.id.et_password, model.password)
        field(R.id.et_password2, model.password2)
        codeButton(R.id.btn_send_code, model.btnText, model.enable) { model.sendVerifyCode() }
        click(R.id.btn_submit) { model.register() }
    }
}
