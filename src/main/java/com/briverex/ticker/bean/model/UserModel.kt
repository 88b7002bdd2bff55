/*
 * Exposes the current user as read-only LiveData and can also write that user to UserInfoProvider.
 */
package com.briverex.ticker.bean.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briverex.ticker.api.result.User
import com.briverex.ticker.service.core.impl.UserInfoProvider

class UserModel : ViewModel() {

    private val _user = MutableLiveData<User?>()

    val user: LiveData<User?>
        get() = _user

    /**
     * With persist set to false, only observers are updated and UserInfoProvider keeps its
     * previous user.
     */
    fun updateUser(user: User?, persist: Boolean = true) {
        if (persist) {
            UserInfoProvider.instance.updateUser(user)
        }
        _user.postValue(user)
    }
}
