/*
 * Opens NumeralsTypefaceFragment in its host through SettingsSupport.open(4) and taps rows of its
 * list. item() scrolls the RecyclerView so that the holder exists, idles, and returns the row's
 * itemView. saved() reads the string preference that a successful pick writes. Position 6 is saved
 * and made current at once. Position 7 raises PremiumPromptDialog, and choosing to continue leads
 * to UtilsTransActivity without changing the saved value.
 */
package com.briverex.ticker.settings

import android.view.View
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.briverex.ticker.R
import com.briverex.ticker.TestSupport
import com.briverex.ticker.TestSupport.app
import com.briverex.ticker.ui.dialog.PremiumPromptDialog
import com.briverex.ticker.ui.fragment.NumeralsTypefaceFragment
import com.briverex.ticker.util.TypefaceManager
import com.briverex.ticker.util.ad.UtilsTransActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The numerals typeface screen (generic host, type 4): free typefaces apply, paid ones stay behind premium. */
@RunWith(RobolectricTestRunner::class)
class TypefaceTest {

    @After
    fun stopApp() = stopKoin()

    private fun NumeralsTypefaceFragment.item(position: Int): View {
        val list = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // RecyclerView binds holders only for laid-out positions, so the row is scrolled into view
        // and the work idled before findViewHolderForAdapterPosition, which otherwise returns
        // null.
        list.scrollToPosition(position)
        TestSupport.idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * A null default makes a missing entry fail the string comparisons.
     */
    private fun saved() = PreferenceManager.getDefaultSharedPreferences(app).getString("Ab0kiphi", null)

    @Test
    fun freeTypefaceAppliesAndPaidOneAsksForPremium() {
        val screen = SettingsSupport.open<NumeralsTypefaceFragment>(4)
        screen.item(6).performClick()
        // what the font boot task loads at the next start
        assertEquals("fonts/orbitron.ttf", saved())
        // assertSame needs the very same instance, so loadTypeface must return the current object
        // for this path.
        assertSame(TypefaceManager.getInstance().loadTypeface("fonts/orbitron.ttf"), TypefaceManager.getInstance().currentTypeface)

        screen.item(7).performClick()
        val prompt = ShadowDialog.getLatestDialog() as PremiumPromptDialog
        // The paid tap leaves the saved path as it was.
        assertEquals("fonts/orbitron.ttf", saved())
        // "ignore and continue" leads to the ad screen; no ad, no reward, no typeface
        val buttons = mutableListOf<View>()
        // Depth-first walk that collects every Button in the prompt's view tree.
        fun walk(v: View) { if (v is android.widget.Button) buttons += v; (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).forEach { walk(g.getChildAt(it)) } } }
        walk(prompt.window!!.decorView)
        buttons.first { (it as android.widget.Button).text == app.getString(R.string.ignore_and_continue) }.performClick()
        // The next activity started from the screen's activity must be UtilsTransActivity.
        assertEquals(UtilsTransActivity::class.java.name, shadowOf(screen.requireActivity()).nextStartedActivity.component!!.className)
        assertEquals("fonts/orbitron.ttf", saved())
        assertTrue(!prompt.isShowing)
    }
}
