package com.briverex.ticker.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.briverex.ticker.ui.focus.ClockWork
import com.briverex.ticker.util.NotificationBuilder

/**
 * The focus timer's foreground service. Minimal (issue 7): started with extra "action" 202 it resumes in the
 * foreground; [stop] ends it with its clock. The focus screens (issue 9) own the rest.
 */
class FocusService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.getIntExtra("action", 0) == 202) {
            startForeground(9997, NotificationBuilder.createNotification(this))
        }
        return START_NOT_STICKY
    }

    companion object {
        fun stop(context: Context, momentId: Long) {
            if (ClockWork.getInstance().momentId == momentId) ClockWork.getInstance().stop()
            context.stopService(Intent(context, FocusService::class.java))
        }
    }
}
