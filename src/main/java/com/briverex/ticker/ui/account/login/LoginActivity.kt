/*
 * Wires two independent sign-in forms, each to its own view model, plus buttons that open the
 * other account screens. Two WeChat requests differ only in their state tag. When a LOGIN_SUCCESS
 * event arrives, the event's user is stored, a premium query and a one-off sync job start, and
 * then the base class finishes the form.
 */
package com.briverex.ticker.ui.account.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.briverex.ticker.R
import com.briverex.ticker.api.result.User
import com.briverex.ticker.bean.model.PremiumModel
import com.briverex.ticker.bean.model.UserModel
import com.briverex.ticker.service.core.bean.MessageEvent
import com.briverex.ticker.service.core.impl.UserInfoProvider
import com.briverex.ticker.service.worker.sync.SyncWorker
import com.briverex.ticker.ui.account.AccountActivity
import com.briverex.ticker.ui.account.bind.BindPhoneActivity
import com.briverex.ticker.ui.account.forgot.ForgotPasswordActivity
import com.briverex.ticker.ui.account.register.RegisterActivity
import com.briverex.ticker.ui.account.update.PasswordUpdateActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/** Sign-in by password or by SMS code; keeps the user that signs in here, on the other forms or by WeChat. */
class LoginActivity : AccountActivity(R.layout.activity_login, R.string.login) {
    private val passwordModel: PasswordLoginViewModel by viewModels()
    private val smsModel: SmsLoginViewModel by viewModels()
    private val userModel: UserModel by inject()
    private val premiumModel: PremiumModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        field(R.id.et_phone, passwordModel.phone)
        field(R.id.et_password, passwordModel.password)
        // The password and SMS forms keep separate phone values, so typing in one does not fill
        // the other.
        click(R.id.btn_login) { passwordModel.loginWithPassword() }
        field(R.id.et_sms_phone, smsModel.phone)
        field(R.id.et_code, smsModel.code)
        codeButton(R.id.btn_send_code, smsModel.btnText, smsModel.enable) { smsModel.sendVerifyCode() }
        click(R.id.btn_sms_login) { smsModel.loginWithSms() }
        click(R.id.btn_register) { startActivity(Intent(this, RegisterActivity::class.java)) }
        click(R.id.btn_forgot) { startActivity(Intent(this, ForgotPasswordActivity::class.java)) }
        click(R.id.btn_update_password) { startActivity(Intent(this, PasswordUpdateActivity::class.java)) }
        click(R.id.btn_bind_phone) { startActivity(Intent(this, BindPhoneActivity::class.java)) }
        click(R.id.btn_wechat_login) { sendWeChatAuth("ticker_login") }
        click(R.id.btn_bind_wechat) { sendWeChatAuth("ticker_bind") }
        // Decided once at creation; a sign-in while this form is open does not reveal the button,
        // because the form then closes.
        findViewById<View>(R.id.btn_bind_wechat).visibility = if (UserInfoProvider.loggedIn()) View.VISIBLE else View.GONE
    }

    /** Asks WeChat to sign in; its answer comes back to WXEntryActivity with [state]. */
    private fun sendWeChatAuth(state: String) {
        val appId = getString(R.string.wechat_app_id)
        // The final true asks the SDK to check the app signature; registerApp runs before sendReq
        // so WeChat knows the app id.
        val api = WXAPIFactory.createWXAPI(this, appId, true)
        api.registerApp(appId)
        api.sendReq(SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            this.state = state
        })
    }

    override fun onMessageEvent(event: MessageEvent) {
        if (event.type == MessageEvent.LOGIN_SUCCESS) {
            // Throws ClassCastException if a LOGIN_SUCCESS event carries anything other than a
            // User.
            userModel.updateUser(event.data as User)
            // the account's premium, in a scope that outlives this form (it closes on sign-in)
            premiumModel.viewModelScope.launch { premiumModel.queryPremiumInfo() }
            // the signed-in user's data: the server's copy comes down, this device's goes up
            WorkManager.getInstance(this).enqueue(OneTimeWorkRequest.from(SyncWorker::class.java))
        }
        // Called last, so the user update, premium query and sync job are all started before the
        // base class finishes this activity.
        super.onMessageEvent(event)
    }
}
