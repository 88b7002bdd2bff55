package com.briverex.ticker.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import org.robolectric.RuntimeEnvironment
import com.briverex.ticker.MyApplication
import com.briverex.ticker.R
import com.briverex.ticker.api.Api
import com.briverex.ticker.bean.model.PremiumModel
import com.briverex.ticker.bean.model.UserModel
import com.briverex.ticker.databinding.LayoutAccountAppbarBinding
import com.briverex.ticker.service.core.bean.MessageEvent
import com.briverex.ticker.service.core.impl.UserInfoProvider
import com.briverex.ticker.ui.account.login.LoginActivity
import com.briverex.ticker.util.boottask.ApiInitTask
import com.example.countdown.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.TickerServer
import startup.Startup

/** The account jobs end to end: the screens and their view models against the server stand-in. */

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    companion object {
        val server: TickerServer by lazy { TickerServer().start() }
        private var phones = 13800000000L
    }

    private val app = RuntimeEnvironment.getApplication() as MyApplication
    private val events = ArrayList<MessageEvent>()
    private lateinit var login: LoginActivity

    @Subscribe
    fun onEvent(event: MessageEvent) {
        events += event
    }

    @Before
    fun setUp() {
        // What ApiInitTask does behind its native check, with its error policy.
        val task = ApiInitTask()
        Startup.start(app, task)
        Api.init(app, server.host, "", "") { error, show -> task.handleApiError(error, show) }
        UserInfoProvider.logout()
        EventBus.getDefault().register(this)
        login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        stopKoin()
    }

    private fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            Thread.sleep(5)
        }
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<android.view.View>(id).performClick()

    /** Follows a button of the login screen to the screen it opens. */
    private fun open(button: Int): Activity {
        login.click(button)
        val intent = shadowOf(login).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    private fun sendCode(screen: Activity, field: Int, button: Int, phone: String): String {
        screen.type(field, phone)
        screen.click(button)
        waitUntil("code sent to $phone") { server.sentCode(phone) != null }
        return server.sentCode(phone)!!
    }

    private fun newPhone() = (phones++).toString()

    private fun register(phone: String, password: String) {
        val screen = open(R.id.btn_register)
        val code = sendCode(screen, R.id.et_phone, R.id.btn_send_code, phone)
        screen.type(R.id.et_code, code)
        screen.type(R.id.et_password, password)
        screen.type(R.id.et_password2, password)
        screen.click(R.id.btn_submit)
        waitUntil("registered") { UserInfoProvider.getUser() != null }
        assertTrue(screen.isFinishing)
    }

    private fun passwordLogin(phone: String, password: String) {
        login.type(R.id.et_phone, phone)
        login.type(R.id.et_password, password)
        login.click(R.id.btn_login)
    }

    private fun toastAfter(action: () -> Unit): String {
        ShadowToast.reset()
        action()
        waitUntil("a toast") { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast().toString()
    }

    private fun weChat(state: String, code: String?, errCode: Int = BaseResp.ErrCode.ERR_OK): Activity {
        val resp = SendAuth.Resp().also { it.errCode = errCode; it.state = state; it.code = code }
        val extras = Bundle().also { resp.toBundle(it) }
        val intent = Intent(app, WXEntryActivity::class.java).putExtras(extras)
        return Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup().get()
    }

    @Test
    fun weChatSignInAndBinding() {
        weChat("ticker_login", server.issueWeChatCode("wx-alice"))
        waitUntil("WeChat sign-in") { UserInfoProvider.loggedIn() }
        val weChatOnly = UserInfoProvider.getUser()!!
        assertEquals(true, weChatOnly.needSetPassword)

        UserInfoProvider.logout()
        val phone = newPhone()
        register(phone, "pass11")
        val byPhone = UserInfoProvider.getUser()!!
        val bind = weChat("ticker_bind", server.issueWeChatCode("wx-bob"))
        waitUntil("bound") { events.any { it.type == MessageEvent.WECHAT_BIND_SUCCESS } }
        assertTrue(bind.isFinishing)
        UserInfoProvider.logout()
        login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        weChat("ticker_login", server.issueWeChatCode("wx-bob"))
        waitUntil("WeChat sign-in of the bound account") { UserInfoProvider.loggedIn() }
        assertEquals(byPhone.id, UserInfoProvider.getUser()!!.id)
        assertNotEquals(weChatOnly.id, byPhone.id)

        weChat("ticker_login", null, BaseResp.ErrCode.ERR_USER_CANCEL)
        assertTrue(events.any { it.type == MessageEvent.LOGIN_CANCELED })
    }

    @Test
    fun weChatUserBindsPhoneAndSetsPassword() {
        weChat("ticker_login", server.issueWeChatCode("wx-carol"))
        waitUntil("WeChat sign-in") { UserInfoProvider.loggedIn() }
        val bind = open(R.id.btn_bind_phone)
        val phone = newPhone()
        bind.type(R.id.et_code, sendCode(bind, R.id.et_phone, R.id.btn_code, phone))
        bind.type(R.id.et_password, "pass33")
        bind.type(R.id.et_password2, "pass33")
        bind.click(R.id.btn_bind)
        waitUntil("bound") { bind.isFinishing }
        UserInfoProvider.logout()
        login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        passwordLogin(phone, "pass33")                                  // the first bind set the password
        waitUntil("signed in by the bound phone") { UserInfoProvider.loggedIn() }

        val title = DataBindingUtil.getBinding<LayoutAccountAppbarBinding>(login.findViewById(R.id.app_bar))!!
        assertEquals(login.getString(R.string.login), title.titleText.text.toString())
        title.iconImage.performClick()                                  // the title bar's icon closes the form
        assertTrue(login.isFinishing)
    }

    @Test
    fun premiumQueryAndExpiredSession() {
        val phone = newPhone()
        register(phone, "pass22")
        val premiumModel = GlobalContext.get().get<PremiumModel>()
        fun query() = MainScope().launch { premiumModel.queryPremiumInfo() }.let { job -> waitUntil("premium") { job.isCompleted } }
        query()
        assertFalse(UserInfoProvider.get().isPremium())                // unpaid
        server.setPremium(phone, System.currentTimeMillis() + 86_400_000)
        query()
        assertTrue(UserInfoProvider.get().isPremium())
        assertTrue(UserInfoProvider.getInstance().isUnlocked)

        server.expireSessions()
        query()
        assertFalse(UserInfoProvider.loggedIn())                       // 1003 signs the user out
        assertFalse(UserInfoProvider.instance.hasPremiumInfo())
        assertNull(GlobalContext.get().get<UserModel>().user.value)
    }
}
