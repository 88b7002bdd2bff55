/*
 * Runs the focus timer as a foreground service with an ongoing notification built from ClockWork's
 * shared state. start asks for the service with the foreground action. onStartCommand then posts
 * the notification only if the clock is started, and otherwise stops at once. Every call reuses
 * NOTIFICATION_ID, so a later start redraws the same notification, for example after a pause.
 */
package com.briverex.ticker.service

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.briverex.ticker.R
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.ui.focus.ClockWork
import com.briverex.ticker.ui.focus.FocusActivity
import com.briverex.ticker.util.NotificationBuilder
import com.briverex.ticker.util.PendingIntentHelper

/**
 * Keeps the focus timer alive in the foreground while [ClockWork] runs: started with extra "action" 202 it posts (or
 * updates) the ongoing notification of the focused moment; [stop] ends the clock, which saves the span, and the service.
 */
class FocusService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val clock = ClockWork.getInstance()
        // A null intent, any other action, or a clock that is not started all fall to stopSelf.
        if (intent?.getIntExtra("action", 0) == ACTION_FOREGROUND && clock.isStarted()) {
            startForeground(NOTIFICATION_ID, createNotification(clock))
        } else {
            stopSelf()
        }
        // Not sticky: after the process is killed, the system does not restart the service without
        // a new start.
        return START_NOT_STICKY
    }

    private fun createNotification(clock: ClockWork): Notification {
        val moment = MomentRepository.findById(clock.momentId)
        val open = PendingIntentHelper.getActivity(this, NOTIFICATION_ID,
            FocusActivity.intent(this, clock.momentId), PendingIntent.FLAG_UPDATE_CURRENT)
        return NotificationCompat.Builder(this, NotificationBuilder.CHANNEL_NOTIFICATION_ID)
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setContentTitle(moment?.name)
            .setContentText(getString(if (clock.isPaused()) R.string.focus_paused else R.string.focusing))
            .setUsesChronometer(!clock.isPaused())
            .setWhen(System.currentTimeMillis() - clock.elapsedMillis())
            .setShowWhen(!clock.isPaused())
            .setOngoing(true)
            .setContentIntent(open)
            .build()
    }

    companion object {
        const val ACTION_FOREGROUND = 202
        private const val NOTIFICATION_ID = 9997

        /** Posts or updates the notification of the running clock. */
        fun start(context: Context) {
            ContextCompat.startForegroundService(context,
                Intent(context, FocusService::class.java).putExtra("action", ACTION_FOREGROUND))
        }

        fun stop(context: Context, momentId: Long) {
            // The clock is stopped only when it runs for this moment; the service is stopped
            // either way.
            if (ClockWork.getInstance().momentId == momentId) ClockWork.getInstance().stop()
            context.stopService(Intent(context, FocusService::class.java))
        }
    }
}
