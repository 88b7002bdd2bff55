/*
 * Holds the phone and password typed into the password login form, and maps each one to a flag
 * that is true once that field is non-empty. loginWithPassword checks the same two fields again
 * and then hands them, with loginCallback from AccountViewModel, to UserApi().login.
 */
package com.briverex.ticker.ui.account.login

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.blankj.utilcode.util.ToastUtils
import com.briverex.ticker.R
import com.briverex.ticker.api.UserApi
import com.briverex.ticker.ui.account.AccountViewModel

class PasswordLoginViewModel(application: Application) : AccountViewModel(application) {
    val phone = MutableLiveData<String>()
    val password = MutableLiveData<String>()

    /**
     * map runs on each change to password. Until password is first set, passwordEnable holds no
     * value at all, so it is not yet false.
     */
    val passwordEnable: LiveData<Boolean> = password.map { isPasswordFilled(it) }
    val phoneEnable: LiveData<Boolean> = phone.map { isPhoneFilled(it) }

    fun loginWithPassword() {
        // Phone is checked first, so when both fields are empty only the phone error is shown.
        if (phone.value.isNullOrEmpty()) {
            ToastUtils.showLong(getApplication<Application>().getString(R.string.phone_error))
            return
        }

        if (password.value.isNullOrEmpty()) {
            ToastUtils.showLong(getApplication<Application>().getString(R.string.password_error))
            return
        }

        // Both values are non-null and non-empty here because of the two early returns above.
        UserApi().login(getApplication(), phone.value, password.value, loginCallback)
    }

    companion object {

        private fun isPasswordFilled(password: String?): Boolean {
            return !password.isNullOrEmpty()
        }

        private fun isPhoneFilled(phone: String?): Boolean {
            return !phone.isNullOrEmpty()
        }
    }
}
