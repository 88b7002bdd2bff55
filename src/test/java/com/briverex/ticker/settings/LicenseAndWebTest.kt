/*
 * Starts the launcher activity and checks the licence consent dialog it shows, the web page that
 * the dialog's privacy link opens, and how agreeing or disagreeing changes the next start. Each
 * test builds MainActivity fresh, reads the dialog through ShadowDialog, and follows the started
 * intents into WebActivity by building it with the same intent.
 */
package com.briverex.ticker.settings

import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.briverex.ticker.MainActivity
import com.briverex.ticker.R
import com.briverex.ticker.activity.WebActivity
import com.briverex.ticker.ui.dialog.AgreeLicenseDialog
import com.briverex.ticker.ui.fragment.WebFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Licence consent and the in-app web page its links open. */
@RunWith(RobolectricTestRunner::class)
class LicenseAndWebTest {

    @After
    fun stopApp() = stopKoin()

    /**
     * Creates, starts and resumes MainActivity, which is when the consent dialog appears.
     */
    private fun launcher() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun launcherAsksForConsentUntilItIsAgreedTo() {
        val activity = launcher()
        val dialog = ShadowDialog.getLatestDialog() as AgreeLicenseDialog
        assertTrue(dialog.isShowing)

        dialog.findViewById<View>(R.id.tv_privacy).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(activity.getString(R.string.url_privacy), intent.getStringExtra(WebActivity.urlKey))
        // Building WebActivity from the captured intent shows what the link passes on to the page.
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        assertNull(web.supportActionBar)   // the page's own toolbar only
        assertEquals(activity.getString(R.string.privacy), web.findViewById<Toolbar>(R.id.toolbar).title)
        val fragment = web.supportFragmentManager.findFragmentById(R.id.fragment_container) as WebFragment
        val webView = fragment.requireView().findViewById<WebView>(R.id.mWebView)
        assertEquals(activity.getString(R.string.url_privacy), shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)   // no http parts in an https page

        // back and outside taps do not close it; only an answer does
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btn_agree).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)
        // Once the licence is agreed to, a second start shows no new dialog, so the latest one is
        // still the old dialog.
        launcher()
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun disagreeingClosesTheAppAndTheNextStartAsksAgain() {
        val activity = launcher()
        // start packs the title and url into the intent under WebActivity's own keys, as read back
        // below.
        WebActivity.start(activity, "Help", "https://ticker.example.com/help")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("Help", intent.getStringExtra(WebActivity.titleKey))
        assertEquals("https://ticker.example.com/help", intent.getStringExtra(WebActivity.urlKey))

        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btn_disagree).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(activity.isFinishing)
        launcher()
        // After disagreeing, the next start shows a new consent dialog, not the old one.
        assertTrue(ShadowDialog.getLatestDialog() is AgreeLicenseDialog && ShadowDialog.getLatestDialog() != dialog)
    }
}
