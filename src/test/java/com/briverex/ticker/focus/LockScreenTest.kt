/*
 * Checks the lock-screen feature end to end. A premium user is signed in against a local
 * TickerServer, the feature's preference is switched on, and the boot task is run to start
 * LockScreenService. Robolectric only records started services and activities, so the test builds
 * the service from the recorded intent. It then sends screen-off broadcasts and inspects which
 * activity the service asked for. Writing the preference off and delivering a second start command
 * makes the service stop itself.
 */
package com.briverex.ticker.focus

import android.Manifest
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.briverex.ticker.R
import com.briverex.ticker.PreferenceDelegate
import com.briverex.ticker.TestSupport
import com.briverex.ticker.TestSupport.waitUntil
import com.briverex.ticker.TestSupport.app
import com.briverex.ticker.TestSupport.idle
import com.briverex.ticker.TestSupport.moment
import com.briverex.ticker.api.Api
import com.briverex.ticker.api.UserApi
import com.briverex.ticker.api.result.ResultError
import com.briverex.ticker.api.result.User
import com.briverex.ticker.api.service.PremiumApi
import com.briverex.ticker.service.core.impl.UserInfoProvider
import com.briverex.ticker.ui.lockscreen.LockScreenActivity
import com.briverex.ticker.ui.lockscreen.LockScreenService
import com.briverex.ticker.util.boottask.LockScreenInitTask
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.TickerServer
import startup.Startup

@RunWith(RobolectricTestRunner::class)
class LockScreenTest {

    @After
    fun stopApp() = stopKoin()

    /**
     * Turns a callback request into a blocking result. It runs the request, waits until onSuccess
     * stores the list, and returns that list. A reported failure throws an AssertionError carrying
     * the error's message.
     */
    private fun <T> answer(request: (Api.ResultsCallback<T>) -> Unit): List<T> {
        var answer: List<T>? = null
        request(object : Api.ResultsCallback<T> {
            override fun onSuccess(list: List<T>) { answer = list }
            override fun onFailure(error: ResultError) = throw AssertionError(error.message)
        })
        waitUntil { answer != null }
        return answer!!
    }

    /** A user signed in by SMS, made premium on the server stand-in (the test's own call), premium fetched as the app does. */
    private fun signInPremium() {
        // Signs in by SMS. The server hands out a code for the phone, the login uses the code the
        // server recorded, and the single user returned is stored in UserInfoProvider.
        val server = TickerServer().start()
        Api.init(app, server.host, "", "") { _, _ -> }
        val phone = "13800000009"
        answer<Any> { UserApi.getInstance().getVerifyCode(app, phone, it) }
        val user = answer<User> { UserApi.getInstance().smsLogin(app, phone, server.sentCode(phone), it) }.single()
        UserInfoProvider.instance.updateUser(user)
        // Premium is granted for 30 days on the server before it is fetched, so the info read back
        // through Koin's PremiumApi carries it. Only the first entry of that info is stored.
        server.setPremium(phone, DateTime.now().plusDays(30).millis)
        UserInfoProvider.instance.updatePremium(runBlocking { GlobalContext.get().get<PremiumApi>().getPremiumInfo() }.data[0])
    }

    @Test
    fun switchedOnItShowsThePageOnScreenOffWithActiveMomentsAndStopsWhenSwitchedOff() {
        TestSupport.emptyStore()
        signInPremium()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // A local property bound to the stored preference, so assigning it writes the switch's
        // value.
        var enabled by PreferenceDelegate("4oBjx2A9", false)
        enabled = true   // as the settings switch writes it
        Startup.start(app, LockScreenInitTask())   // the boot task, as at the app's start
        // The boot task starts the service asynchronously, so the test waits until a started
        // service has been recorded.
        waitUntil { shadowOf(app).peekNextStartedService() != null }
        val started = shadowOf(app).nextStartedService
        assertEquals(LockScreenService::class.java.name, started.component!!.className)
        // The recorded intent is turned into a real service instance and given its first start
        // command, with start id 1.
        val service = Robolectric.buildService(LockScreenService::class.java, started).create().startCommand(0, 1)

        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))   // no active moment: nothing to show
        idle()
        // With the store emptied there is no active moment, so a screen-off must not start any
        // activity.
        assertNull(shadowOf(app).nextStartedActivity)

        // A moment three days ahead counts as active for the next screen-off.
        moment("Exam", DateTime.now().plusDays(3))
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        idle()
        val shown = shadowOf(app).nextStartedActivity
        assertEquals(LockScreenActivity::class.java.name, shown.component!!.className)
        val page = Robolectric.buildActivity(LockScreenActivity::class.java, shown).setup().get()
        // Every child of the lock-screen layout is read as a line of text.
        val lines = page.findViewById<LinearLayout>(R.id.layout_lock_screen).children.map { (it as TextView).text.toString() }
        assertTrue(lines.any { it.startsWith("Exam") })

        enabled = false   // switched off: the settings page starts the service once more, which stops itself
        // The second start command, with start id 2, finds the preference off.
        service.startCommand(0, 2)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
    }
}
