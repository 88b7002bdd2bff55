/*
 * Checks the prompt dialogs that lead to the premium offer: the moment-limit prompt laid over
 * another dialog, and the font prompt with a caller-supplied ignore button. The offer page is
 * followed from the intent the prompt starts. With the user signed out it routes to login, and
 * once signed in it reports that buying is unavailable. Buttons are found by walking each dialog's
 * window tree.
 */
package com.briverex.ticker.settings

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.briverex.ticker.MainActivity
import com.briverex.ticker.R
import com.briverex.ticker.activity.PremiumActivity
import com.briverex.ticker.api.result.User
import com.briverex.ticker.service.core.impl.UserInfoProvider
import com.briverex.ticker.ui.account.login.LoginActivity
import com.briverex.ticker.ui.dialog.PremiumPromptDialog
import com.briverex.ticker.ui.dialog.MomentLimitPromptDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.koin.core.context.stopKoin
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The free-limit and font prompts on BaseDialog, and the premium offer they open. */
@RunWith(RobolectricTestRunner::class)
class PremiumPromptTest {

    /** Robolectric makes a new application, and so a new Koin start, for each test. */
    @After
    fun stopApp() = stopKoin()

    /**
     * Walks depth-first from the decor view, so buttons come in layout order, which the
     * destructuring in the font test relies on.
     */
    private fun buttons(dialog: Dialog): List<Button> {
        val found = mutableListOf<Button>()
        fun walk(v: View) {
            if (v is Button) found += v
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(dialog.window!!.decorView)
        return found
    }

    @Test
    fun buyNowOpensTheOfferWhereNothingCanBeBought() {
        UserInfoProvider.logout()   // the holder outlives each test's application: start signed out
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val picker = AlertDialog.Builder(activity).setTitle("picker").create().apply { show() }
        // attach gives the prompt the picker it opens over; the picker is hidden while the prompt
        // shows and shown again once it closes.
        val prompt = MomentLimitPromptDialog(activity).attach(picker)
        prompt.show()
        // the picker it opens over steps back while the prompt shows
        assertFalse(picker.isShowing)
        // single() also checks that the limit prompt offers no second button.
        val buy = buttons(prompt).single()
        assertEquals(activity.getString(R.string.premium_buy_now), buy.text)
        buy.performClick()
        assertFalse(prompt.isShowing)
        assertTrue(picker.isShowing)

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PremiumActivity::class.java.name, intent.component!!.className)
        val premium = Robolectric.buildActivity(PremiumActivity::class.java, intent).setup().get()
        // Signed out again just before the click, so the first press takes the sign-in route.
        UserInfoProvider.logout()
        premium.findViewById<View>(R.id.button).performClick()          // signed out: sign in first
        assertEquals(LoginActivity::class.java.name, shadowOf(premium).nextStartedActivity.component!!.className)
        // A user with id 1 counts as signed in for the second press.
        UserInfoProvider.get().updateUser(User(id = 1))
        premium.findViewById<View>(R.id.button).performClick()
        // Runs the pending main-looper work so that the toast has been shown.
        ShadowLooper.idleMainLooper()
        assertEquals(premium.getString(R.string.premium_unavailable), ShadowToast.getTextOfLatestToast())
        assertFalse(premium.isFinishing)
    }

    @Test
    fun fontPromptOffersIgnoreBeforeBuy() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var ignored = false
        val dialog = PremiumPromptDialog(activity)
        dialog.setNegativeButton("ignore") { ignored = true; dialog.dismiss() }.show()
        // In walk order the negative button comes before the buy button.
        val (ignore, buy) = buttons(dialog)
        assertEquals("ignore", ignore.text)
        assertEquals(activity.getString(R.string.premium_buy_now), buy.text)
        ignore.performClick()
        assertTrue(ignored)
        assertFalse(dialog.isShowing)
    }
}
