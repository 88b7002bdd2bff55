/*
 * Boots the launcher activity under Robolectric, checks that each boot task left its mark, and
 * renders the screen with the licence dialog on top into a PNG. setup() runs create, start and
 * resume before any assertion. Koin, started by the application, is stopped after each test so the
 * next application can start it again.
 */
package com.briverex.ticker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import com.briverex.ticker.util.TypefaceManager
import com.briverex.ticker.service.core.config.AppConfig
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.After
import org.junit.Test
import org.koin.core.context.stopKoin
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import com.briverex.ticker.ui.dialog.AgreeLicenseDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /** Robolectric makes a new application, and so a new Koin start, for each test. */
    @After
    fun stopApp() = stopKoin()

    /** Starts the app as the host does and saves a picture of the launcher screen, with its first-start dialog, to target/launcher.png. */
    @Test
    fun launcherStartsUnderTheApplication() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The activity must run under the same application object that the MyApplication.instance
        // singleton points at.
        assertEquals(MyApplication.instance, activity.application)
        assertEquals("Ticker", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        // the font boot task has loaded the saved (here: default) numerals typeface from the assets
        assertNotSame(Typeface.DEFAULT, TypefaceManager.getInstance().currentTypeface)
        // the theme-colour boot task has set the default theme colour (day mode, nothing saved)
        assertEquals(activity.getColor(R.color.black_space_shuttle), AppConfig.themeColor)
        // the analytics boot task has set up the tracker (a release build: the app is not debuggable)
        assertEquals("itime", tracker.Tracker.config!!.appName)

        val root = activity.window.decorView
        // coerceAtLeast(1) keeps createBitmap from being asked for a zero width or height, which
        // it rejects, if the decor view was never laid out.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        // a fresh install: the licence consent shows over the launcher
        val consent = (ShadowDialog.getLatestDialog() as AgreeLicenseDialog).window!!.decorView
        // An alpha of 153 out of 255 paints black at about 60 percent over the launcher before the
        // dialog is drawn.
        canvas.drawARGB(153, 0, 0, 0)   // the dim behind a dialog
        // This centres the dialog on the root. For a 1080-wide root and a 900-wide dialog the
        // shift is (1080 - 900) / 2 = 90 px, and the same rule applies vertically.
        canvas.translate((root.width - consent.width) / 2f, (root.height - consent.height) / 2f)
        consent.draw(canvas)
        File("target/launcher.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
