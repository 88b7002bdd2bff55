/*
 * Helpers shared by the settings tests. open starts MainActivity and lets
 * CommonFragmentActivity.start build the intent as the rows do. It then builds the host from that
 * captured intent and returns the fragment in R.id.fragment_container. waitUntil pumps the main
 * looper until a condition holds or ten seconds pass. latestAlert and pick drive the newest
 * AlertDialog.
 */
package com.briverex.ticker.settings

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.briverex.ticker.MainActivity
import com.briverex.ticker.R
import com.briverex.ticker.activity.CommonFragmentActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** What the settings tests share: the screens as the app opens them, and waiting for background answers. */
object SettingsSupport {
    /** The generic host of the given [type], started as the settings rows start it, and its fragment. */
    fun <F : Fragment> open(type: Int): F {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        CommonFragmentActivity.start(main, type)
        // The intent taken here is the one CommonFragmentActivity.start just fired, so the host
        // receives exactly the extras a settings row would send.
        val host = Robolectric.buildActivity(CommonFragmentActivity::class.java, shadowOf(main).nextStartedActivity)
            .setup().get()
        // The cast is unchecked, so a wrong F fails later, where the caller first uses the
        // fragment as F.
        @Suppress("UNCHECKED_CAST")
        return host.supportFragmentManager.findFragmentById(R.id.fragment_container) as F
    }

    fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // done() is checked before the deadline, so a condition that already holds returns at once
        // without idling.
        while (!done()) {
            // Each round runs callbacks that background threads posted to the main thread, then
            // sleeps 5 ms; after 10,000 ms check throws IllegalStateException with "timed out: "
            // and the label.
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            Thread.sleep(5)
        }
    }

    fun latestAlert(): AlertDialog = ShadowAlertDialog.getLatestDialog() as AlertDialog

    /** Ticks the items of the showing multi-choice list and presses its OK button. */
    fun AlertDialog.pick(vararg items: Int) {
        // Position and id are passed alike; in a multi-choice list each click toggles, so a
        // position given twice ends up unticked.
        items.forEach { listView.performItemClick(listView, it, it.toLong()) }
        getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
