/*
 * Tests sharing moments under a numeric code and importing them back by that code through
 * ChooseOperatorDialog, against a TickerServer for each test. setUp builds MainActivity, empties
 * the store and points Api at the server. share() creates moments, ticks them all in the
 * multi-choice list and waits for the dialog that shows the code. importCode() types a code into
 * InputNumberDialog and presses OK. Outcomes are read from MomentRepository, the latest dialog and
 * the latest toast.
 */
package com.briverex.ticker.settings

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.briverex.ticker.MainActivity
import com.briverex.ticker.R
import com.briverex.ticker.TestSupport
import com.briverex.ticker.TestSupport.app
import com.briverex.ticker.api.Api
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.settings.SettingsSupport.latestAlert
import com.briverex.ticker.settings.SettingsSupport.pick
import com.briverex.ticker.settings.SettingsSupport.waitUntil
import com.briverex.ticker.ui.dialog.ChooseOperatorDialog
import com.briverex.ticker.ui.dialog.InputNumberDialog
import com.briverex.ticker.ui.dialog.MomentLimitPromptDialog
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.TickerServer

/** Sharing moments under a code and importing them by that code, from the settings' share row. */
@RunWith(RobolectricTestRunner::class)
class ShareImportTest {
    /**
     * A new server for each test instance, stopped in stop().
     */
    private val server = TickerServer().start()
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.emptyStore()
        Api.init(app, server.host, "", "") { _, _ -> }
    }

    @After
    fun stop() {
        server.stop()
        // Koin is stopped so the next test's application can start it again.
        stopKoin()
    }

    private fun Dialog.button(text: Int): Button {
        // Depth-first search for the first Button whose text equals the given string resource; the
        // !! below fails when no such button exists.
        fun find(v: View): Button? = if (v is Button && v.text == app.getString(text)) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(window!!.decorView)!!
    }

    /** The share row's dialog, then one of its two choices. */
    private fun choose(id: Int) = ChooseOperatorDialog(main).apply { show() }.findViewById<View>(id).performClick()

    private fun importCode(code: String): InputNumberDialog {
        choose(R.id.linear_import)
        val input = ShadowDialog.getLatestDialog() as InputNumberDialog
        input.findViewById<EditText>(R.id.et_number).setText(code)
        // The button is found by its text, because the dialog's OK button has no id this code
        // refers to.
        input.button(android.R.string.ok).performClick()
        return input
    }

    private fun share(vararg names: String): String {
        // All are dated three days ahead.
        names.forEach { TestSupport.moment(it, DateTime.now().plusDays(3)) }
        choose(R.id.linear_share)
        // Ticks indices 0 until the number of names; setUp emptied the store, so the list holds
        // only these moments.
        latestAlert().pick(*names.indices.toList().toIntArray())
        // The code dialog is recognised by having R.id.tv_number; waiting is needed because the
        // code comes back from the server.
        waitUntil("share code") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_number) != null }
        return ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_number).text.toString()
    }

    @Test
    fun sharedMomentsAreImportedByTheirCode() {
        val code = share("Trip", "Exam")
        // Clearing local moments makes the import the only way they can come back.
        MomentRepository.findAll().forEach { MomentRepository.remove(it) }

        importCode(code)
        // The input dialog stops being the latest one once the server has answered and the picker
        // has opened.
        waitUntil("picker") { ShadowDialog.getLatestDialog() !is InputNumberDialog }
        latestAlert().pick(0, 1)
        assertEquals(setOf("Trip", "Exam"), MomentRepository.findAll().map { it.name }.toSet())
    }

    @Test
    fun shortCodeIsRefusedAndTheFreeLimitHolds() {
        // Two digits is below the four that the toast asks for.
        val input = importCode("12")
        assertEquals(app.getString(R.string.at_lease_four_digits), ShadowToast.getTextOfLatestToast())
        // A refused code leaves the input open for another try.
        assertTrue(input.isShowing)
        input.dismiss()

        val code = share("Trip")
        // One shared moment plus these four makes five before the import, so picking one more
        // would make six.
        repeat(4) { TestSupport.moment("Mine $it", DateTime.now().plusDays(1)) }
        importCode(code)
        waitUntil("picker") { ShadowDialog.getLatestDialog() !is InputNumberDialog }
        val picker = latestAlert()
        picker.pick(0)
        // 5 active moments already: the free version takes no more
        assertTrue(ShadowDialog.getLatestDialog() is MomentLimitPromptDialog)
        assertEquals(5L, MomentRepository.countActive())
        // The picker closes even though nothing was imported.
        assertFalse(picker.isShowing)
    }
}
