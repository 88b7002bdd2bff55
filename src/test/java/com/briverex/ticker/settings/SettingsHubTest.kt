/*
 * Drives the settings hub of MainActivity under Robolectric, with a TickerServer for each test
 * instance. hub() builds the activity, points Api at the server, clicks the settings menu item and
 * returns the SettingsFragment's view. View.tap clicks a row, drains pending work and returns the
 * next activity the main activity started. Tests read the outcome from that intent, the latest
 * dialog or toast, shared preferences or AppConfig. main is set only inside hub(), so tap works
 * only after hub() has run. stopApp stops the server, resets the night mode and stops Koin so that
 * each test starts from a fresh app.
 */
package com.briverex.ticker.settings

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.core.graphics.ColorUtils
import androidx.preference.PreferenceManager
import com.briverex.ticker.MainActivity
import com.briverex.ticker.R
import com.briverex.ticker.TestSupport
import com.briverex.ticker.TestSupport.app
import com.briverex.ticker.activity.CommonFragmentActivity
import com.briverex.ticker.api.Api
import com.briverex.ticker.activity.PremiumActivity
import com.briverex.ticker.activity.WebActivity
import com.briverex.ticker.service.core.config.AppConfig
import com.briverex.ticker.ui.dialog.ChooseOperatorDialog
import com.briverex.ticker.ui.dialog.ColorPickerDialog
import com.briverex.ticker.ui.fragment.SettingsFragment
import com.briverex.ticker.util.boottask.ThemeColorInitTask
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import server.TickerServer
import startup.Startup

/** The settings hub, opened from the launcher's app bar, and its rows. */
@RunWith(RobolectricTestRunner::class)
class SettingsHubTest {

    /**
     * Started when the test instance is built; JUnit makes one instance per test method, so each
     * test gets its own server, stopped in stopApp.
     */
    private val server = TickerServer().start()

    @After
    fun stopApp() {
        server.stop()
        // The default night mode is process-wide state, so it is put back to follow-system here or
        // a later test would inherit it.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        // Stopping Koin's global context lets the next test's application start its own graph
        // afresh.
        stopKoin()
    }

    /**
     * Assigned by hub(); tap and the tests read started activities and the fragment manager from
     * it.
     */
    private lateinit var main: MainActivity

    private fun hub(): View {
        // setup() takes the activity through create, start and resume, so its menu exists when the
        // click comes.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // what the boot task does behind the native check: the premium model asks the server
        Api.init(app, server.host, "", "") { _, _ -> }
        shadowOf(main).clickMenuItem(R.id.menu_settings)
        // Idling lets the fragment transaction from the menu click commit before the lookup by tag
        // below.
        TestSupport.idle()
        // The fragment is looked up by SettingsFragment.getKey(); if the hub never opened, the
        // cast or requireView throws and the test fails here.
        return (main.supportFragmentManager.findFragmentByTag(SettingsFragment.getKey()) as SettingsFragment).requireView()
    }

    private fun View.tap(id: Int): Intent? {
        findViewById<View>(id).performClick()
        TestSupport.idle()
        // nextStartedActivity takes the oldest unread started intent off the queue, or gives null,
        // so a row that starts nothing fails its caller's !!.
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun rowsOpenTheirScreens() {
        val hub = hub()
        // Preferences, about and numerals-typeface all open CommonFragmentActivity, told apart by
        // EXTRA_TYPE 3, 2 and 4; a missing extra reads as 0 and fails every check.
        assertEquals(3, hub.tap(R.id.ll_preferences)!!.getIntExtra(CommonFragmentActivity.EXTRA_TYPE, 0))
        assertEquals(2, hub.tap(R.id.ll_about)!!.getIntExtra(CommonFragmentActivity.EXTRA_TYPE, 0))
        assertEquals(4, hub.tap(R.id.ll_numerals_typeface)!!.getIntExtra(CommonFragmentActivity.EXTRA_TYPE, 0))
        // The widgets row opens WebActivity, identified by the tutorial title it carries rather
        // than by a screen type.
        assertEquals(app.getString(R.string.title_add_widget_tutorial), hub.tap(R.id.ll_widgets)!!.getStringExtra(WebActivity.titleKey))
        assertEquals(PremiumActivity::class.java.name, hub.tap(R.id.card_premium)!!.component!!.className)
        // No premium has been set on this test's server, so the card offers the unlock text.
        assertEquals(app.getString(R.string.unlock_now), hub.findViewById<TextView>(R.id.tv_unlock_premium).text)
        // The share row starts no activity; its result is the ChooseOperatorDialog it shows.
        hub.tap(R.id.ll_share_moment)
        assertTrue(ShadowDialog.getLatestDialog() is ChooseOperatorDialog)
        // the calendar row asks the system calendar (none here) for its calendars
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR)
        hub.tap(R.id.ll_ics)
        assertEquals(app.getString(R.string.no_calendars_found), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun chineseShowsTheHubInChinese() {
        // Written with commit(), which is synchronous, before hub() builds the activity, so the
        // language is already stored when the screens are created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key_pref_languages", "zh").commit()
        // The row's first child is its title text.
        val row = hub().findViewById<ViewGroup>(R.id.ll_preferences).getChildAt(0) as TextView
        assertEquals("偏好设置", row.text)
    }

    @Test
    fun paidSwitchesSendTheUnpaidToTheOffer() {
        // Settings.canDrawOverlays reports true for the rest of this test.
        ShadowSettings.setCanDrawOverlays(true)
        val hub = hub()
        assertEquals(PremiumActivity::class.java.name, hub.tap(R.id.ll_lock_screen)!!.component!!.className)
        // PremiumActivity.source is static state set by the row that sent the user to the offer,
        // so each paid row leaves its own source behind.
        assertEquals(PremiumActivity.getLockScreenSource(), PremiumActivity.source)
        assertFalse(hub.findViewById<SwitchCompat>(R.id.switch_lock_screen).isChecked)
        assertEquals("Lock-screen countdown", (hub.findViewById<ViewGroup>(R.id.ll_lock_screen).getChildAt(1) as TextView).text)
        // The default passed is false too, so this passes whether the entry stays false or is
        // never written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("4oBjx2A9", false))
        // Only the source and the switch are checked for this row; the intent it starts stays
        // unread in the queue.
        hub.tap(R.id.linear_overlap)
        assertEquals(PremiumActivity.getOverlapSource(), PremiumActivity.source)
        assertFalse(hub.findViewById<SwitchCompat>(R.id.switch_overlap).isChecked)
        // the hub kept on the back stack without its view: the overlap window's end reaches it no more
        val fragment = main.supportFragmentManager.findFragmentByTag(SettingsFragment.getKey())!!
        // commitNow detaches synchronously: the fragment stays in the manager under its tag, but
        // its view is destroyed.
        main.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        // Written after the detach; with no assertion following, the test passes as long as
        // nothing reacting to this change throws now that the hub has no view.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("aeph7iGhi2ko", -1).commit()
    }

    /** Picks the palette's fifth colour (red) in the hub's theme-colour dialog. */
    private fun pickRed(hub: View): ColorPickerDialog {
        // The row must be visible before it is tapped; a hidden row would still take performClick.
        assertEquals(View.VISIBLE, hub.findViewById<View>(R.id.ll_theme_color).visibility)
        hub.tap(R.id.ll_theme_color)
        val picker = ShadowDialog.getLatestDialog() as ColorPickerDialog
        // Depth-first search of the dialog's view tree for the first GridLayout; it gives null
        // when there is none, which makes the !! below throw.
        fun grid(v: View): GridLayout? = v as? GridLayout
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { grid(g.getChildAt(it)) } }
        grid(picker.window!!.decorView)!!.getChildAt(4).performClick()
        // The picker is handed back still open, so the caller chooses between confirming and
        // cancelling.
        return picker
    }

    @Test
    fun themeColourPickedByDayIsTheColourOfTheNextStart() {
        // The positive button confirms the pick.
        pickRed(hub()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Zeroed so that the check below passes only if the boot task reads the colour back from
        // storage.
        AppConfig.themeColor = 0
        // Runs the same init task the app runs at start, outside any activity.
        Startup.start(app, ThemeColorInitTask())
        // parseColor turns the eight-digit hex into the ARGB int that AppConfig holds.
        assertEquals(android.graphics.Color.parseColor("#FFF44336"), AppConfig.themeColor)
    }

    @Test
    @Config(qualifiers = "+night")   // the device in night mode: no activity of an earlier test is recreated
    fun themeColourPickedInNightModeIsKept() {
        val hub = hub()
        // dark screens with light text
        val text = hub.findViewById<ViewGroup>(R.id.ll_about).getChildAt(0) as TextView
        // resolveAttribute with resolveRefs true follows references, so data holds the final
        // colour value of the window background.
        val window = TypedValue().also { main.theme.resolveAttribute(android.R.attr.colorBackground, it, true) }.data
        // Both the theme's window background and the hub's own background must be dark (luminance
        // under 0.1); the cast requires the hub's background to be a plain ColorDrawable.
        assertTrue(ColorUtils.calculateLuminance(window) < 0.1 && ColorUtils.calculateLuminance((hub.background as ColorDrawable).color) < 0.1)
        assertTrue(ColorUtils.calculateLuminance(text.currentTextColor) > 0.5)
        val picker = pickRed(hub)
        val red = android.graphics.Color.parseColor("#FFF44336")
        // Picking alone, before any button is pressed, already sets AppConfig and the stored int.
        assertEquals(red, AppConfig.themeColor)
        assertEquals(red, PreferenceManager.getDefaultSharedPreferences(app).getInt("Eij3neis6ma9", 0))
        // cancel puts back the colour the picker opened with
        picker.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        // Idling runs whatever the cancel posted before the colour is checked.
        TestSupport.idle()
        // This proves only that the colour is no longer red, not which earlier value came back.
        assertFalse(red == AppConfig.themeColor)
        assertFalse(picker.isShowing)
    }
}
