package com.briverex.ticker.settings

import android.view.View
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Licence consent and the in-app web page its links open. */
@RunWith(RobolectricTestRunner::class)
class LicenseAndWebTest {

    @After
    fun stopApp() = stopKoin()

    @Test
    fun policyLinkOpensTheWebPageAndAgreeingAnswersTheListener() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val answers = mutableListOf<Boolean>()
        val dialog = AgreeLicenseDialog(activity, object : AgreeLicenseDialog.AgreeListener {
            override fun onAgreed(agreed: Boolean) { answers += agreed }
        })
        dialog.show()

        dialog.findViewById<View>(R.id.tv_privacy).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(activity.getString(R.string.url_privacy), intent.getStringExtra(WebActivity.urlKey))
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        assertEquals(activity.getString(R.string.privacy), web.findViewById<Toolbar>(R.id.toolbar).title)
        val fragment = web.supportFragmentManager.findFragmentById(R.id.fragment_container) as WebFragment
        val webView = fragment.requireView().findViewById<WebView>(R.id.mWebView)
        assertEquals(activity.getString(R.string.url_privacy), shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)

        // back and outside taps do not close it; only an answer does
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btn_agree).performClick()
        assertEquals(listOf(true), answers)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun startOpensTheGivenPageAndDisagreeingAnswersFalse() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        WebActivity.start(activity, "Help", "https://ticker.example.com/help")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("Help", intent.getStringExtra(WebActivity.titleKey))
        assertEquals("https://ticker.example.com/help", intent.getStringExtra(WebActivity.urlKey))

        var answer: Boolean? = null
        val dialog = AgreeLicenseDialog(activity, object : AgreeLicenseDialog.AgreeListener {
            override fun onAgreed(agreed: Boolean) { answer = agreed }
        })
        dialog.show()
        dialog.findViewById<View>(R.id.btn_disagree).performClick()
        assertEquals(false, answer)
        assertFalse(dialog.isShowing)
    }
}
