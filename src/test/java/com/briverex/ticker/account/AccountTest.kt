/*
 * Drives the account screens end to end under Robolectric against a local TickerServer:
 * registration, password and SMS sign-in, password reset and change, WeChat sign-in and binding,
 * the progress dialog and premium status. Each test starts signed out, with Api pointed at the
 * server and a LoginActivity open. Screens opened through start are kept so tearDown can destroy
 * them. Server answers arrive back on the main looper, so steps that expect a reply wait through
 * waitUntil, while checks that nothing was sent only idle the looper once. The test also registers
 * itself with EventBus and collects MessageEvents to check broadcast outcomes.
 */
package com.briverex.ticker.account

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import org.robolectric.RuntimeEnvironment
import com.briverex.ticker.MainActivity
import com.briverex.ticker.MyApplication
import com.briverex.ticker.R
import com.briverex.ticker.TestSupport.waitUntil
import com.briverex.ticker.api.Api
import com.briverex.ticker.bean.model.PremiumModel
import com.briverex.ticker.bean.model.UserModel
import com.briverex.ticker.databinding.LayoutAccountAppbarBinding
import com.briverex.ticker.service.core.bean.MessageEvent
import com.briverex.ticker.service.core.impl.UserInfoProvider
import com.briverex.ticker.ui.account.login.LoginActivity
import com.briverex.ticker.ui.dialog.ProgressDialogManager
import com.briverex.ticker.ui.fragment.SettingsFragment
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
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import server.TickerServer
import startup.Startup

/** The account jobs end to end: the screens and their view models against the server stand-in. */

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    companion object {
        /**
         * Lazy and held in the companion, so one server instance starts on first use and then
         * serves every test in the class.
         */
        val server: TickerServer by lazy { TickerServer().start() }
        /**
         * This lives in the companion, so each newPhone call in any test gets a number no earlier
         * call used. The first call yields 13800000000 and the next 13800000001, so registrations
         * on the shared server never reuse a phone.
         */
        private var phones = 13800000000L

        /** The signing certificate that the OpenSDK checks WeChat's package against (the SDK's own value). */
        private const val WECHAT_SIGNATURE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499"
    }

    private val app = RuntimeEnvironment.getApplication() as MyApplication
    /**
     * onEvent fills this with every MessageEvent posted while the test is registered. JUnit
     * creates a new test instance per test method, so each test starts with an empty list.
     */
    private val events = ArrayList<MessageEvent>()
    private lateinit var login: LoginActivity
    private val started = mutableListOf<ActivityController<*>>()

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible, so the
     * returned screen is fully shown.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { started += it }.setup().get()

    @Subscribe
    fun onEvent(event: MessageEvent) {
        events += event
    }

    @Before
    fun setUp() {
        // What ApiInitTask does behind its native check, with its error policy.
        val task = ApiInitTask()
        // Running the task through Startup and then calling Api.init directly points requests at
        // the local server. Errors still go through the task's handleApiError, so failures raise
        // the app's own error toasts.
        Startup.start(app, task)
        Api.init(app, server.host, "", "") { error, show -> task.handleApiError(error, show) }
        // UserInfoProvider is reached statically and keeps its user across test instances, so a
        // user left by an earlier test is signed out here.
        UserInfoProvider.logout()
        EventBus.getDefault().register(this)
        login = start(LoginActivity::class.java)
    }

    @After
    fun tearDown() {
        // runCatching keeps a lifecycle call that throws on one controller from stopping the
        // others being torn down.
        started.forEach { runCatching { it.pause().stop().destroy() } }   // no screen stays subscribed
        EventBus.getDefault().unregister(this)
        // Koin is stopped last, after the screens that use it are destroyed, so the next test's
        // application can start it again.
        stopKoin()
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<android.view.View>(id).performClick()

    /** Follows a button of the login screen to the screen it opens. */
    private fun open(button: Int): Activity {
        login.click(button)
        // nextStartedActivity takes the intent the click started off the shadow's queue. The
        // screen is then built from that same intent, so it receives the extras the login screen
        // put in.
        val intent = shadowOf(login).nextStartedActivity
        return start(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    private fun sendCode(screen: Activity, field: Int, button: Int, phone: String): String {
        screen.type(field, phone)
        screen.click(button)
        // The server keeps the code it would have texted, so the test reads it back instead of
        // receiving an SMS.
        waitUntil("code sent to $phone") { server.sentCode(phone) != null }
        return server.sentCode(phone)!!
    }

    private fun newPhone() = (phones++).toString()

    /**
     * Completes a full registration: it sends a code, fills matching passwords and submits, then
     * returns once a user is set and the registration screen has finished itself.
     */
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

    /** Runs [action] and waits for the form's toast saying [text] (the error policy's utilcode toast may come after it). */
    private fun assertToastAfter(text: String, action: () -> Unit) {
        // Resetting first stops a toast from an earlier step from satisfying this wait.
        ShadowToast.reset()
        action()
        waitUntil("toast: $text") { ShadowToast.showedToast(text) }
    }

    @Test
    fun registerThenSignInByPasswordAndBySms() {
        val phone = newPhone()
        val screen = open(R.id.btn_register)
        screen.click(R.id.btn_send_code)                               // empty phone: nothing is sent
        shadowOf(Looper.getMainLooper()).idle()
        // No code is recorded for the phone because the field was still empty when the button was
        // clicked.
        assertNull(server.sentCode(phone))
        val code = sendCode(screen, R.id.et_phone, R.id.btn_send_code, phone)
        // A disabled send button means the resend countdown has started after the code went out.
        waitUntil("countdown") { !screen.findViewById<android.view.View>(R.id.btn_send_code).isEnabled }
        screen.type(R.id.et_code, code)
        screen.type(R.id.et_password, "secret1")
        screen.type(R.id.et_password2, "secret2")                     // mismatched passwords: no request
        screen.click(R.id.btn_submit)
        shadowOf(Looper.getMainLooper()).idle()
        // The server still holds the code, so the mismatched submit never used it up.
        // forgotAndChangePassword shows that a consumed code reads back as null.
        assertEquals(code, server.sentCode(phone))
        screen.type(R.id.et_password2, "secret1")
        screen.click(R.id.btn_submit)
        waitUntil("signed in") { UserInfoProvider.getUser() != null }
        assertEquals(phone, UserInfoProvider.getUser()!!.phone)
        // An account registered with a password does not need one set, unlike a WeChat-only
        // account.
        assertEquals(false, UserInfoProvider.currentUser()!!.needSetPassword)
        assertTrue(events.any { it.type == MessageEvent.LOGIN_SUCCESS })

        UserInfoProvider.logout()
        assertToastAfter("wrong phone or password") { passwordLogin(phone, "wrong") }
        assertNull(UserInfoProvider.getUser())
        passwordLogin(phone, "secret1")
        waitUntil("password sign-in") { UserInfoProvider.loggedIn() }

        UserInfoProvider.logout()
        // The earlier password sign-in finished this LoginActivity, so a new one is started for
        // the SMS attempt.
        assertTrue(login.isFinishing)                                   // a sign-in closes the login screen
        login = start(LoginActivity::class.java)
        sendCode(login, R.id.et_sms_phone, R.id.btn_send_code, phone)
        // This picks a code sure to differ from the real one: 000000, or 111111 if 000000 happens
        // to be the code sent.
        login.type(R.id.et_code, "000000".takeIf { it != server.sentCode(phone) } ?: "111111")
        assertToastAfter("wrong verification code") { login.click(R.id.btn_sms_login) }
        assertFalse(UserInfoProvider.loggedIn())
        login.type(R.id.et_code, server.sentCode(phone)!!)             // a wrong try keeps the code
        login.click(R.id.btn_sms_login)
        waitUntil("SMS sign-in") { UserInfoProvider.loggedIn() }
        assertTrue(login.isFinishing)
    }

    @Test
    fun forgotAndChangePassword() {
        val phone = newPhone()
        register(phone, "first1")
        UserInfoProvider.logout()

        val forgot = open(R.id.btn_forgot)
        val code = sendCode(forgot, R.id.et_phone, R.id.btn_send_code, phone)
        forgot.type(R.id.et_code, code)
        forgot.type(R.id.et_password, "second2")
        forgot.type(R.id.et_password2, "second3")                      // mismatched: nothing sent
        forgot.click(R.id.btn_submit)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(code, server.sentCode(phone))
        forgot.type(R.id.et_password2, "second2")
        forgot.click(R.id.btn_submit)
        waitUntil("reset: the form closes") { forgot.isFinishing }
        // After a successful reset the server holds no code for the phone, so the same code cannot
        // reset the password twice.
        assertNull(server.sentCode(phone))                              // the code is used up
        passwordLogin(phone, "second2")
        waitUntil("signed in with the new password") { UserInfoProvider.loggedIn() }

        val change = open(R.id.btn_update_password)
        change.type(R.id.et_old, "nope")
        change.type(R.id.et_password, "third3")
        change.type(R.id.et_password2, "third3")
        ShadowToast.reset()
        change.click(R.id.btn_submit)                                   // wrong old password: the server refuses
        // Any toast counts as the refusal here. The form must stay open afterwards so the user can
        // correct the old password.
        waitUntil("refused") { ShadowToast.shownToastCount() > 0 }
        assertFalse(change.isFinishing)
        change.type(R.id.et_old, "second2")
        change.click(R.id.btn_submit)
        waitUntil("changed") { change.isFinishing }
        UserInfoProvider.logout()
        passwordLogin(phone, "third3")
        waitUntil("signed in with the changed password") { UserInfoProvider.loggedIn() }
    }

    /**
     * Simulates WeChat's reply reaching WXEntryActivity. A SendAuth.Resp with the given state,
     * code and error is written into the intent extras the way the OpenSDK reads it back. The
     * state selects the flow: ticker_login signs in, and ticker_bind binds to the account already
     * signed in.
     */
    private fun weChat(state: String, code: String?, errCode: Int = BaseResp.ErrCode.ERR_OK): Activity {
        val resp = SendAuth.Resp().also { it.errCode = errCode; it.state = state; it.code = code }
        val extras = Bundle().also { resp.toBundle(it) }
        val intent = Intent(app, WXEntryActivity::class.java).putExtras(extras)
        return Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup().get()
    }

    @Test
    fun weChatButtonAsksWeChat() {
        // WeChat itself, the host's app, as the OpenSDK finds it installed
        shadowOf(app.packageManager).installPackage(PackageInfo().also {
            it.packageName = "com.tencent.mm"
            @Suppress("DEPRECATION")
            it.signatures = arrayOf(Signature(WECHAT_SIGNATURE))
        })
        login.click(R.id.btn_wechat_login)
        // Pulls started activities off the application's shadow until one targets the WeChat
        // package, named either as the intent's package or its component. generateSequence ends at
        // null, and first throws if no such intent was started.
        val request = generateSequence { shadowOf(app).nextStartedActivity }.first { it.`package` == "com.tencent.mm" || it.component?.packageName == "com.tencent.mm" }
        // Rebuilds the auth request from the extras to check the state, which later routes the
        // callback, and the requested scope.
        val req = SendAuth.Req().also { it.fromBundle(request.extras) }
        assertEquals("ticker_login", req.state)
        assertEquals("snsapi_userinfo", req.scope)
    }

    @Test
    fun weChatSignInAndBinding() {
        // issueWeChatCode makes the server accept this code for the given WeChat identity, so each
        // call models one authorisation.
        val entry = weChat("ticker_login", server.issueWeChatCode("wx-alice"))
        waitUntil("WeChat sign-in") { UserInfoProvider.loggedIn() }
        waitUntil("the callback screen closes") { entry.isFinishing }
        val weChatOnly = UserInfoProvider.getUser()!!
        // An account created only through WeChat has no password yet.
        assertEquals(true, weChatOnly.needSetPassword)

        UserInfoProvider.logout()
        val phone = newPhone()
        register(phone, "pass11")
        val byPhone = UserInfoProvider.getUser()!!
        // Binding wx-bob to the phone account makes a later WeChat sign-in as wx-bob land in that
        // same account, not in a new one like the wx-alice account.
        val bind = weChat("ticker_bind", server.issueWeChatCode("wx-bob"))
        waitUntil("bound") { events.any { it.type == MessageEvent.WECHAT_BIND_SUCCESS } }
        assertTrue(bind.isFinishing)
        UserInfoProvider.logout()
        login = start(LoginActivity::class.java)
        weChat("ticker_login", server.issueWeChatCode("wx-bob"))
        waitUntil("WeChat sign-in of the bound account") { UserInfoProvider.loggedIn() }
        assertEquals(byPhone.id, UserInfoProvider.getUser()!!.id)
        assertNotEquals(weChatOnly.id, byPhone.id)

        // A cancelled authorisation finishes the callback screen during setup, with no network
        // wait, and posts LOGIN_CANCELED.
        assertTrue(weChat("ticker_login", null, BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing)
        assertTrue(events.any { it.type == MessageEvent.LOGIN_CANCELED })
        // The server never issued this code, so the sign-in fails, yet the callback screen must
        // still close.
        val refused = weChat("ticker_login", "used-code")                // the server knows no such code
        waitUntil("the refused sign-in's screen closes") { refused.isFinishing }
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
        login = start(LoginActivity::class.java)
        // Binding a phone to a WeChat-only account also sets its password, which is why this phone
        // and password can sign in.
        passwordLogin(phone, "pass33")                                  // the first bind set the password
        waitUntil("signed in by the bound phone") { UserInfoProvider.loggedIn() }

        // The app bar is a data-bound layout, so its binding is fetched from the view to reach the
        // title text and icon.
        val title = DataBindingUtil.getBinding<LayoutAccountAppbarBinding>(login.findViewById(R.id.app_bar))!!
        assertEquals(login.getString(R.string.login), title.titleText.text.toString())
        title.iconImage.performClick()                                  // the title bar's icon closes the form
        assertTrue(login.isFinishing)
    }

    @Test
    fun loadingCircleShowsOnTheFormOnTop() {
        ProgressDialogManager.showDialog()                              // the login form waits for an answer
        val register = open(R.id.btn_register)                          // the user goes on to another form
        ProgressDialogManager.showDialog()
        // The dialog is rebuilt on the screen now on top: its context wraps the register activity,
        // not the login form that first asked for it.
        assertSame(register, (ProgressDialogManager.dialog!!.context as ContextWrapper).baseContext)
        assertTrue(ProgressDialogManager.dialog!!.isShowing)
        ProgressDialogManager.dismissDialog()
    }

    /** The settings hub's premium card, opened from the launcher's app bar. */
    private fun hubPremium(): TextView {
        val main = start(MainActivity::class.java)
        shadowOf(main).clickMenuItem(R.id.menu_settings)
        shadowOf(Looper.getMainLooper()).idle()
        // The hub is found by the tag SettingsFragment.getKey supplies.
        val hub = main.supportFragmentManager.findFragmentByTag(SettingsFragment.getKey()) as SettingsFragment
        return hub.requireView().findViewById(R.id.tv_unlock_premium)
    }

    @Test
    fun premiumAskedOnSignInAndInTheHubAndExpiredSession() {
        val premiumModel = GlobalContext.get().get<PremiumModel>()
        var answers = 0
        // observeForever needs no lifecycle owner; every emission of the premium value is counted,
        // so any answer ends the wait below.
        premiumModel.premium.observeForever { answers++ }
        val phone = newPhone()
        register(phone, "pass22")                                       // the sign-in asks the server
        waitUntil("premium answer") { answers > 0 }
        assertFalse(UserInfoProvider.get().isPremium())                // unpaid
        assertEquals(app.getString(R.string.unlock_now), hubPremium().text)

        // This grants premium until one day (86,400,000 ms) from now, so the next sign-in finds an
        // active purchase.
        server.setPremium(phone, System.currentTimeMillis() + 86_400_000)
        UserInfoProvider.logout()
        passwordLogin(phone, "pass22")
        waitUntil("paid after sign-in") { UserInfoProvider.get().isPremium() }
        assertTrue(UserInfoProvider.getInstance().isUnlocked)
        // Passing null drops the premium info held for the user, so the unlocked text can only
        // come from the hub's own query.
        UserInfoProvider.get().updatePremium(null)
        val card = hubPremium()                                         // the hub asks again for a signed-in user
        waitUntil("hub shows paid") { card.text == app.getString(R.string.unlocked) }

        // Runs the suspending query in a main-thread coroutine and pumps the looper until its job
        // completes.
        fun query() = MainScope().launch { premiumModel.queryPremiumInfo() }.let { job -> waitUntil("premium") { job.isCompleted } }

        // With every session expired, the query's answer signs the user out and clears both the
        // premium info and the UserModel's user.
        server.expireSessions()
        query()
        assertFalse(UserInfoProvider.loggedIn())                       // 1003 signs the user out
        assertFalse(UserInfoProvider.instance.hasPremiumInfo())
        assertNull(GlobalContext.get().get<UserModel>().user.value)
    }
}
