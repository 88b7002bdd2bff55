/*
 * Checks that LocaleManager localizes a context from the stored language preference, and that
 * BatteryOptimizationHelper starts the system exemption pages only while the package is not
 * exempt. The language test switches the preference and the JVM default locale and restores US as
 * the default. The battery test drives the shadow PowerManager and reads the activities started
 * from MainActivity.
 */
package com.briverex.ticker.settings

import android.os.PowerManager
import android.provider.Settings
import androidx.preference.PreferenceManager
import com.briverex.ticker.MainActivity
import com.briverex.ticker.util.BatteryOptimizationHelper
import com.briverex.ticker.util.LocaleManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.koin.core.context.stopKoin
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LocaleAndBatteryTest {

    /** Robolectric makes a new application, and so a new Koin start, for each test. */
    @After
    fun stopApp() = stopKoin()

    @Test
    fun languagePreferenceLocalizesTheContext() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // Wraps the context anew on each call and reads its first locale, so each preference
        // change is picked up.
        fun language() = LocaleManager.wrapContext(app).resources.configuration.locales[0].language

        prefs.edit().putString("key_pref_languages", "zh").commit()
        assertEquals("zh", language())
        assertTrue(LocaleManager.isChinese)
        prefs.edit().putString("key_pref_languages", "en").commit()
        assertEquals("en", language())
        assertFalse(LocaleManager.isChinese)
        // "0" follows the system language
        prefs.edit().putString("key_pref_languages", "0").commit()
        // With "0" the language comes from Locale.getDefault; the finally block puts back US so
        // that the closing check and later tests see English.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE)
        try {
            assertEquals("zh", language())
        } finally {
            Locale.setDefault(Locale.US)
        }
        // Still "0": with the US default the result is en.
        assertEquals("en", language())
    }

    @Test
    fun batteryExemptionIsAskedForOnlyWhileMissing() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val power = shadowOf(activity.getSystemService(PowerManager::class.java))
        val shadow = shadowOf(activity)

        // The request below carries this same package name.
        power.setIgnoringBatteryOptimizations("com.example.countdown", false)
        BatteryOptimizationHelper.requestIgnoreBatteryOptimization(activity)
        val request = shadow.nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.action)
        assertEquals("package:com.example.countdown", request.dataString)
        // the fallback settings page opens while the app is not exempt
        BatteryOptimizationHelper.openBatterySettings(activity)
        val settings = shadow.nextStartedActivityForResult
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, settings.intent.action)
        // The fallback page is started for a result with request code 100.
        assertEquals(100, settings.requestCode)
        // Cleared so that the final check sees only activities started after the package becomes
        // exempt.
        shadow.clearNextStartedActivities()

        power.setIgnoringBatteryOptimizations("com.example.countdown", true)
        BatteryOptimizationHelper.requestIgnoreBatteryOptimization(activity)
        BatteryOptimizationHelper.openBatterySettings(activity)
        // Neither call starts anything once the package is exempt; because of the clear above,
        // null means nothing was started.
        assertNull(shadow.nextStartedActivity)
    }
}
