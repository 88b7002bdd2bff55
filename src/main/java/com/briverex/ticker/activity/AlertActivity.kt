/*
 * Shows a moment's name and target time over the lock screen and wakes the display. The screen
 * closes on a tap, or at once when the moment cannot be found.
 */
package com.briverex.ticker.activity

import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.util.ext.getTargetTimeString

/** Opened by a moment's reminder alarm (extra "id": the moment's id): shows the moment over the lock screen. */
class AlertActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        // Without an "id" extra the lookup uses -1. A null result finishes the activity before any
        // content is set.
        val moment = MomentRepository.findById(intent.getLongExtra("id", -1L))
        if (moment == null) {
            finish()
            return
        }
        title = moment.name
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            textSize = 24f
            text = "${moment.name}\n${moment.getTargetTimeString()}"
            setOnClickListener { finish() }
        })
    }
}
