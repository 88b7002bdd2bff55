/*
 * Holds the form fields for binding an account (phone, code, the password pair and whether a
 * password must be set), plus the send-code button's label and enabled state. startCountdown hands
 * that button state to RegisterViewModel's shared countdown with the value 60.
 */
package com.briverex.ticker.ui.account.bind

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.briverex.ticker.R
import com.briverex.ticker.ui.account.AccountViewModel
import com.briverex.ticker.ui.account.register.RegisterViewModel

class BindAccountViewModel(application: Application) : AccountViewModel(application) {
    val phone = MutableLiveData<String>()
    val code = MutableLiveData<String>()
    val password = MutableLiveData<String>()
    val password2 = MutableLiveData<String>()
    val needSetPassword = MutableLiveData<Boolean>()
    /**
     * The button starts with the send-code label and enabled, so it can be used before any
     * countdown has run.
     */
    val btnText = MutableLiveData(getApplication<Application>().getString(R.string.send_verify_code))
    val enable = MutableLiveData(true)

    fun startCountdown() {
        // The countdown runs in viewModelScope, so it is cancelled when this view model is
        // cleared.
        RegisterViewModel.startCountdown(btnText, viewModelScope, enable, 60)
    }
}
