/*
 * Base ViewModel for account screens that turns a login result into a sign-in. It reports the
 * sign-in to analytics, posts the user on the EventBus and closes the progress dialog whatever the
 * outcome.
 */
package com.briverex.ticker.ui.account

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import com.umeng.analytics.MobclickAgent
import com.briverex.ticker.api.Api
import com.briverex.ticker.api.result.ResultError
import com.briverex.ticker.api.result.User
import com.briverex.ticker.service.core.bean.MessageEvent
import com.briverex.ticker.ui.dialog.ProgressDialogManager
import org.greenrobot.eventbus.EventBus

abstract class AccountViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * On failure the server's error message is shown as a toast, and an empty result only closes
     * the dialog.
     */
    var loginCallback: Api.ResultsCallback<User> = object : Api.ResultsCallback<User> {
        override fun onFailure(error: ResultError) {
            Toast.makeText(getApplication<Application>(), error.message, Toast.LENGTH_SHORT).show()
            ProgressDialogManager.dismissDialog()
        }

        override fun onSuccess(list: List<User>) {
            if (list.isEmpty()) {
                ProgressDialogManager.dismissDialog()
                return
            }
            // Only the first user in the list is signed in.
            val user = list[0]
            signIn(user)
            ProgressDialogManager.dismissDialog()
        }
    }

    /**
     * Resolves a string resource id through the application context.
     */
    fun Int.getResourceString(): String =
        getApplication<Application>().getString(this)

    fun signIn(user: User) {
        MobclickAgent.onEvent(getApplication<Application>(), "USER_SIGN_IN")
        // The profile sign-in is recorded under provider "WeChat" with the user id as text.
        MobclickAgent.onProfileSignIn("WeChat", user.id.toString())
        EventBus.getDefault().post(MessageEvent(MessageEvent.Kind.create(), user))
        // signIn closes the dialog itself, and onSuccess dismisses it again afterwards.
        ProgressDialogManager.dismissDialog()
    }
}
