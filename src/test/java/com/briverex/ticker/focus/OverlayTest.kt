/*
 * Checks the floating countdown window. With overlays allowed but the switch off, a refresh pass
 * adds no window. With the switch on, FocusController builds a window listing the active moments,
 * and a tap on an item moves it to the next moment. The close child removes the window and clears
 * the stored state. Windows are read from Robolectric's record of the views added to the
 * WindowManager.
 */
package com.briverex.ticker.focus

import android.view.ViewGroup
import android.view.WindowManager
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.briverex.ticker.PreferenceDelegate
import com.briverex.ticker.TestSupport
import com.briverex.ticker.TestSupport.app
import com.briverex.ticker.TestSupport.idle
import com.briverex.ticker.TestSupport.moment
import com.briverex.ticker.ui.FocusController
import com.briverex.ticker.ui.OverlapCountdownWindow
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class OverlayTest {

    @After
    fun stopApp() = stopKoin()

    /**
     * The views currently added through the application's WindowManager, read again on every
     * access.
     */
    private val windows get() = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views

    @Test
    fun floatingWindowShowsTheMomentsMovesOnAndIsDismissed() {
        TestSupport.emptyStore()
        // FocusController is a shared instance, so a window kept from an earlier test would
        // otherwise be counted here.
        FocusController.getInstance().dismissFloatGlobalView()   // a fresh process: no window kept from an earlier test
        moment("Exam", DateTime.now().plusDays(3))
        moment("Trip", DateTime.now().plusDays(9))
        // Overlay permission is granted so that only the switch decides whether a window appears.
        ShadowSettings.setCanDrawOverlays(true)
        OverlapCountdownWindow.getInstance().show()   // the refresh pass: the overlay is switched off
        assertTrue(windows.isEmpty())

        var status by PreferenceDelegate("riteiqu1yooM", 0)
        status = 1   // switched on, as the settings switch does
        val controller = FocusController.getInstance()
        controller.prepareFloatingView()
        controller.createFloatingGlobalView()
        idle()
        // Creating the window marks the floating permission as requested, and closing it clears
        // that mark again.
        assertTrue(FocusController.hasFloatingPermissionRequested())
        // The window's root holds the moment list as child 0 and the close control as child 1.
        val list = (windows.single() as ViewGroup).getChildAt(0) as RecyclerView
        // Both moments, Exam and Trip, are listed.
        assertEquals(2, list.adapter!!.itemCount)
        val first = controller.getMoment().name
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()   // a tap: the next moment
        assertNotEquals(first, controller.getMoment().name)

        (windows.single() as ViewGroup).getChildAt(1).performClick()   // close
        assertTrue(windows.isEmpty())
        assertFalse(FocusController.hasFloatingPermissionRequested())
        // Closing also removes this preference key.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("aeph7iGhi2ko"))
    }
}
