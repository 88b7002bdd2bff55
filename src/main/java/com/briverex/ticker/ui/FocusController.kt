/*
 * Controls one overlay window: a horizontal list of moments with a close button under it, shown
 * over other apps. The calls go in order: prepareFloatingView builds the views, then
 * createFloatingGlobalView adds them to the WindowManager. dismissFloatGlobalView removes them and
 * drops the views, so the next show builds them anew. The singleton holds the shared state:
 * whether the window is attached, the current position and the moment at it. showNext, reset and
 * show all move that state, and getMoment reads it.
 */
package com.briverex.ticker.ui

import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briverex.ticker.MyApplication
import com.briverex.ticker.PreferenceDelegate
import com.briverex.ticker.R
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.ui.adapter.OverlapMomentAdapter

/**
 * The floating countdown window over other apps (the overlay switch, pref "riteiqu1yooM" = 1 while on): the
 * time-usage moments one at a time, a tap moving on to the next, "close" switching it off. While it shows, the time
 * it appeared is kept under "aeph7iGhi2ko"; closing removes it, which the settings page's switch follows.
 */
class FocusController private constructor() {

    private var moment: Moment? = null
    private var floatingView: RecyclerView? = null
    private var windowView: View? = null
    private var attached = false
    private var position = 0

    /**
     * Both are looked up on each use from the application context, never from an activity.
     */
    private val context get() = MyApplication.instance
    private val windowManager get() = context.getSystemService(WindowManager::class.java)

    /** The moment the window is on; an unsaved blank one (id 0) when none is. */
    fun getMoment(): Moment = moment ?: Moment()

    /** Builds the window on the current time-usage moments (not on screen yet). */
    fun prepareFloatingView() {
        // Returns early while a window exists, so calling it twice keeps the first views and
        // position.
        if (windowView != null) return
        val adapter = OverlapMomentAdapter()
        // Any tap on a moment advances to the next one; the tapped item and its position are
        // ignored.
        adapter.setOnItemClickListener { _, _, _ -> showNext() }
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = adapter
        }
        val close = TextView(context).apply {
            setText(R.string.overlap_close)
            setTextColor(Color.WHITE)
            setPadding(16, 8, 16, 8)
            setOnClickListener { dismissFloatGlobalView() }
        }
        // "close" sits under the moments, not over them
        windowView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(close, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.END })
        }
        floatingView = list
        position = 0
        // The current moment becomes the adapter's first item, or null when it has none.
        moment = adapter.data.firstOrNull()
    }

    /** Puts the prepared window on screen, if the app may draw over other apps. */
    fun createFloatingGlobalView() {
        val view = windowView ?: return
        // Does nothing when already attached, which keeps the same view from being added twice, or
        // when the permission to draw over other apps is missing.
        if (attached || !Settings.canDrawOverlays(context)) return
        @Suppress("DEPRECATION")
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        // FLAG_NOT_FOCUSABLE lets keys and focus stay with the app underneath while the window is
        // up.
        val params = WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT)
        params.gravity = Gravity.TOP or Gravity.END
        windowManager.addView(view, params)
        attached = true
        prefs().edit().putLong(KEY_OVERLAP_EVENT, System.currentTimeMillis()).apply()
    }

    /** Takes the window off the screen and switches the overlay off. */
    fun dismissFloatGlobalView() {
        // removeView runs only when attached, since the view was never added otherwise.
        if (attached) windowManager.removeView(windowView)
        attached = false
        windowView = null
        floatingView = null
        moment = null
        // Writing 0 through the delegate switches the overlay off, so
        // hasFloatingPermissionRequested is false until the value is set to 1 again.
        var status by PreferenceDelegate("riteiqu1yooM", 0)
        status = 0
        prefs().edit().remove(KEY_OVERLAP_EVENT).apply()
    }

    /** Shows the window, or, when it shows already, redraws its moments and countdowns. */
    fun show() {
        // When attached, reloads the list with MomentRepository.findActiveExceptTimeUsage() and
        // goes back to the first moment.
        if (attached) {
            (floatingView?.adapter as? OverlapMomentAdapter)?.setList(MomentRepository.findActiveExceptTimeUsage())
            position = 0
            moment = (floatingView?.adapter as? OverlapMomentAdapter)?.data?.firstOrNull()
        } else {
            prepareFloatingView()
            createFloatingGlobalView()
        }
    }

    /** Moves on to the next moment, after the last back to the first. */
    fun showNext() {
        val moments = (floatingView?.adapter as? OverlapMomentAdapter)?.data ?: return
        if (moments.isEmpty()) return
        // Wraps around: with 3 moments, position 2 becomes (2 + 1) % 3 = 0.
        position = (position + 1) % moments.size
        moment = moments[position]
        floatingView?.scrollToPosition(position)
    }

    /** Forgets the window's moment (it was deleted): it leaves the list and the window goes back to the first. */
    fun reset() {
        val adapter = floatingView?.adapter as? OverlapMomentAdapter
        // Drops every item whose id equals the current moment's; with no adapter, position still
        // goes to 0 and the moment becomes null.
        adapter?.setList(adapter.data.filter { it.id != moment?.id })
        position = 0
        moment = adapter?.data?.firstOrNull()
        floatingView?.scrollToPosition(0)
    }

    companion object {
        private const val KEY_OVERLAP_EVENT = "aeph7iGhi2ko"
        private val instance = FocusController()

        @JvmStatic
        fun getInstance(): FocusController = instance

        /** Whether the overlay is switched on, with the permission to draw over other apps still granted. */
        @JvmStatic
        fun hasFloatingPermissionRequested(): Boolean {
            val status by PreferenceDelegate("riteiqu1yooM", 0)
            // Both are needed: the permission can be revoked in the system settings while the
            // stored 1 stays.
            return status == 1 && Settings.canDrawOverlays(MyApplication.instance)
        }

        private fun prefs() = PreferenceManager.getDefaultSharedPreferences(MyApplication.instance)
    }
}
