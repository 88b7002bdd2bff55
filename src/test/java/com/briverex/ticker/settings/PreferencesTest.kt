/*
 * Changes each setting on the preferences screen (settings host type 3) and checks the value where
 * the consuming code reads it: a formatter flag, a preference delegate, queued work, the locale,
 * the night mode and a started intent. The default night mode is static, so it is reset along with
 * stopping Koin after the test.
 */
package com.briverex.ticker.settings

import android.content.Intent
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.briverex.ticker.PreferenceDelegate
import com.briverex.ticker.R
import com.briverex.ticker.TestSupport
import com.briverex.ticker.TestSupport.app
import com.briverex.ticker.service.worker.NotificationWorker
import com.briverex.ticker.ui.fragment.PreferencesFragment
import com.briverex.ticker.util.CountdownFormatter
import com.briverex.ticker.util.LocaleManager
import com.briverex.ticker.util.boottask.ThemeColorInitTask
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import startup.Startup

/** The preferences screen (generic host, type 3): each setting stored where the code that uses it reads it. */
@RunWith(RobolectricTestRunner::class)
class PreferencesTest {

    @After
    fun stopApp() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        stopKoin()
    }

    /**
     * Looks up a preference by its key string resource; the !! fails the test at once if the
     * screen lacks that key.
     */
    private fun <T : Preference> PreferencesFragment.pref(key: Int): T = findPreference(getString(key))!!

    /**
     * Mimics a user choice: the value is stored only when the change listener accepts it.
     */
    private fun ListPreference.choose(value: String) {
        if (callChangeListener(value)) this.value = value
    }

    @Test
    fun eachPreferenceReachesItsReader() {
        // Makes work run synchronously so that the worker enqueued by the fold switch can be found
        // by its tag.
        TestSupport.syncWorkManager()
        val screen = SettingsSupport.open<PreferencesFragment>(3)

        screen.pref<SwitchPreference>(R.string.key_round_days).performClick()
        assertTrue(CountdownFormatter.roundDaysUp)
        screen.pref<SwitchPreference>(R.string.key_fold_notification).performClick()
        // Reads the stored key through the delegate with a default of true, so false means the
        // click stored the new value.
        val fold by PreferenceDelegate("zai3euNgeish", true)
        assertFalse(fold)
        assertTrue(TestSupport.tagged(NotificationWorker::class.java.name).isNotEmpty())
        screen.pref<SwitchPreference>(R.string.key_time_progress).performClick()
        // A newly opened screen shows the switch checked, so the value was persisted and not only
        // held by the first screen's view.
        assertTrue(SettingsSupport.open<PreferencesFragment>(3).pref<SwitchPreference>(R.string.key_time_progress).isChecked)

        screen.pref<ListPreference>(R.string.key_pref_languages).choose("zh")
        assertEquals("zh", LocaleManager.getLanguage(app))
        // the app restarts on its launcher screen to show the language
        assertEquals(Intent.ACTION_MAIN, shadowOf(app).nextStartedActivity.action)
        screen.pref<ListPreference>(R.string.key_pref_ui_mode).choose("2")
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // the next start applies the stored mode again, and with it the night theme colour
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        // Only this start-up task runs after the reset, so MODE_NIGHT_YES can come back only from
        // the stored choice.
        Startup.start(app, ThemeColorInitTask())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        // Cleared so that the next intent read is the one the battery click starts, not the
        // language restart.
        shadowOf(app).clearNextStartedActivities()
        screen.pref<Preference>(R.string.key_ignore_battery_optimize).performClick()
        assertEquals(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(app).nextStartedActivity.action)
    }
}
