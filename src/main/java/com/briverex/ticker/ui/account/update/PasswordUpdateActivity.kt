/*
 * Change-password form: the old password and the new one entered twice are bound two-way to the
 * view model, and submit calls submitPasswordChange.
 */
package com.briverex.ticker.ui.account.update

import android.os.Bundle
import androidx.activity.viewModels
import com.briverex.ticker.R
import com.briverex.ticker.ui.account.AccountActivity

class PasswordUpdateActivity : AccountActivity(R.layout.activity_update_password, R.string.change_password) {
    private val model: PasswordUpdateViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        field(R.id.et_old, model.old)
        field(R.id.et_password, model.password)
        field(R.id.et_password2, model.password2)
        click(R.id.btn_submit) { model.submitPasswordChange() }
    }
}
