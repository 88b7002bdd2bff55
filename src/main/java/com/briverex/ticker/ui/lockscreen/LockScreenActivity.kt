/*
 * Shows a full-screen page over the lock screen with a clock, today's date and the chosen moments.
 * onCreate builds an empty scrolling column once, and onResume refills it each time the page comes
 * back, so the lines follow changes made while it was hidden. A tap anywhere on the column closes
 * the page.
 */
package com.briverex.ticker.ui.lockscreen

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextClock
import android.widget.TextView
import com.briverex.ticker.PreferenceDelegate
import com.briverex.ticker.R
import com.briverex.ticker.activity.BaseActivity
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.util.ext.getTargetTimeString
import org.joda.time.LocalDate

/**
 * The lock-screen page LockScreenReceiver opens when the screen turns on or off: the time, the date and the moments
 * chosen for the lock screen (all of them while "show all" is on). A tap closes it.
 */
class LockScreenActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From API 27 the activity method shows the page over the keyguard; older versions use the
        // window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }
        // a long list of moments scrolls on a small screen
        setContentView(ScrollView(this).apply {
            // Lets the column fill the screen height, so its background and tap area cover the
            // whole page even with few lines.
            isFillViewport = true
            addView(LinearLayout(context).apply {
                // This id is how onResume finds the column again.
                id = R.id.layout_lock_screen
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                setBackgroundColor(getColor(R.color.black_space_shuttle_2))
                setPadding(48, 160, 48, 48)
                setOnClickListener { finish() }
            })
        })
    }

    override fun onResume() {
        super.onResume()
        // Read on each resume, so a change to the preference applies the next time the page shows.
        // The default true lists every active moment.
        val showAll by PreferenceDelegate("aXa2thegee7d", true)
        findViewById<LinearLayout>(R.id.layout_lock_screen).run {
            // Clearing first keeps repeated resumes from stacking the lines twice.
            removeAllViews()
            addView(TextClock(context).apply { textSize = 48f; setTextColor(Color.WHITE) })
            addView(line(LocalDate.now().toString(getString(R.string.format_date)), 18f))
            // Time-usage moments never appear. Other moments appear when show-all is on or when
            // the moment is marked for the lock screen.
            MomentRepository.findActiveExceptTimeUsage().filter { showAll || it.isShowInLockScreen }.forEach {
                addView(line("${it.name}  ${it.getTargetTimeString()}", 20f))
            }
            addView(line(getString(R.string.tap_to_unlock), 14f))
        }
    }

    /**
     * Builds one white text line at the given size in sp, with space above it.
     */
    private fun line(text: String, size: Float) = TextView(this).apply {
        this.text = text
        textSize = size
        setTextColor(Color.WHITE)
        setPadding(0, 24, 0, 0)
    }
}
