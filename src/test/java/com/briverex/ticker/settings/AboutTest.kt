/*
 * Drives the about page inside the settings host against a local TickerServer and checks both
 * outcomes of the update check and the activities the page's links start. A server starts with
 * each test instance, Api.init points the app at it before the page opens, and both the server and
 * Koin are stopped after every test. Rows are located by their label text through the row helper
 * and then clicked.
 */
package com.briverex.ticker.settings

import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.briverex.ticker.R
import com.briverex.ticker.TestSupport.app
import com.briverex.ticker.activity.WebActivity
import com.briverex.ticker.api.Api
import com.briverex.ticker.ui.dialog.VersionUpdateDialog
import com.briverex.ticker.ui.fragment.AboutFragment
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.TickerServer

/** The about page (generic host, type 2): its links and the update check against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AboutTest {
    /**
     * Started at construction, so each test's fresh instance has its own running server before the
     * page is opened.
     */
    private val server = TickerServer().start()

    @After
    fun stop() {
        server.stop()
        stopKoin()
    }

    /**
     * Walks the whole tree depth-first from the root view and returns the parent of the first
     * TextView whose text equals the string resource, so the click lands on the row rather than on
     * its label; the !! fails the test when no such text is shown.
     */
    private fun View.row(text: Int): View =
        findViewById<View>(R.id.view_background).rootView.let { root ->
            fun find(v: View): View? = if (v is TextView && v.text == context.getString(text)) v.parent as View
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            find(root)!!
        }

    private fun aboutPage(): View {
        // Must run before the page opens so that its requests go to the local server.
        Api.init(app, server.host, "", "") { _, _ -> }
        return SettingsSupport.open<AboutFragment>(2).requireView()
    }

    @Test
    fun newerVersionIsOfferedAndCanBeIgnored() {
        server.publishVersion(117, "7.7.0", "${server.host}/app.apk", "Faster")
        // the address the update library asks first answers (this machine has no way out)
        AllenVersionChecker.getInstance().httpClient = OkHttpClient.Builder().addInterceptor {
            Response.Builder().request(it.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("".toResponseBody()).build()
        }.build()
        aboutPage().row(R.string.check_upgrade).performClick()
        // The check answers asynchronously, hence the wait for the dialog.
        SettingsSupport.waitUntil("version dialog") { ShadowDialog.getLatestDialog() is VersionUpdateDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Faster", dialog.findViewById<TextView>(R.id.tv_msg).text.toString())
        // readable on the white dialog
        assertNotEquals(android.graphics.Color.WHITE, dialog.findViewById<TextView>(R.id.btn_ignore).currentTextColor)
        dialog.findViewById<View>(R.id.btn_ignore).performClick()
        // Ignoring stores the offered version code, 117, under this preference key.
        assertEquals(117, PreferenceManager.getDefaultSharedPreferences(app).getInt("Aociezebaij2", 0))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun currentVersionSaysSoAndPolicyOpensInTheWebPage() {
        // A published version that is not newer leads to the latest-version toast checked below.
        server.publishVersion(116, "7.6.2", "${server.host}/app.apk", "")
        val page = aboutPage()
        page.row(R.string.check_upgrade).performClick()
        SettingsSupport.waitUntil("toast") { ShadowToast.getLatestToast() != null }
        // utilcode's toast shows its text in its own view
        assertEquals(app.getString(R.string.latest_version),
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text.toString())

        page.row(R.string.send_email_to_us).performClick()
        // The intent may be recorded on the application or on the hosting activity, depending on
        // which context started it, so both are read.
        val mail = shadowOf(app).nextStartedActivity ?: shadowOf(page.context as android.app.Activity).nextStartedActivity
        assertEquals("message/rfc822", mail.type)   // the type mail apps answer to

        page.findViewById<View>(R.id.txt_privacy).performClick()
        val intent = shadowOf(app).nextStartedActivity ?: shadowOf(page.context as android.app.Activity).nextStartedActivity
        assertEquals(app.getString(R.string.url_privacy), intent.getStringExtra(WebActivity.urlKey))
    }
}
