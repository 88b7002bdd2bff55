/*
 * Keeps the widgets that show seconds ticking by redrawing them from a main-thread handler every
 * 1000 ms. Each tick reloads the list of such widgets, so adding or removing one takes effect on
 * the next tick. An empty list stops the service. start and onStartCommand use the same
 * isForegroundRequired check, so the service enters the foreground whenever it was started as a
 * foreground service.
 */
package com.briverex.ticker.service

import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.content.ContextCompat
import com.briverex.ticker.repository.WidgetRepository
import com.briverex.ticker.util.NotificationBuilder
import com.briverex.ticker.util.PendingIntentHelper
import com.briverex.ticker.widget.WidgetTools

/**
 * Redraws, once a second, the widgets whose countdown shows seconds (real-time widgets); stops itself when none
 * is left.
 */
class RealTimeService : Service() {
    private val handler = Handler(Looper.getMainLooper())

    private val tick = object : Runnable {
        override fun run() {
            val ids = realTimeWidgetIds()
            // Returning without posting again ends the loop; stopSelf then leads to onDestroy.
            if (ids.isEmpty()) return stopSelf()
            val manager = AppWidgetManager.getInstance(this@RealTimeService)
            ids.forEach { WidgetTools.updateWidget(this@RealTimeService, it, manager) }
            handler.postDelayed(this, 1000)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (PendingIntentHelper.isForegroundRequired()) {
            startForeground(9998, NotificationBuilder.createNotification(this))
        }
        // Removing before posting keeps a repeated start from running two loops at once.
        handler.removeCallbacks(tick)
        handler.post(tick)
        return START_STICKY
    }

    override fun onDestroy() {
        handler.removeCallbacks(tick)
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? = null

    companion object {
        /**
         * Only widgets whose moment exists and has a countdown format with isShowSecond true
         * count.
         */
        private fun realTimeWidgetIds() = WidgetRepository.findAll()
            .filter { it.moment.target?.countdownFormat?.isShowSecond == true }.map { it.id.toInt() }

        fun existsWidget(context: Context): Boolean = realTimeWidgetIds().isNotEmpty()

        fun start(context: Context) {
            val intent = Intent(context, RealTimeService::class.java)
            if (PendingIntentHelper.isForegroundRequired()) ContextCompat.startForegroundService(context, intent)
            else context.startService(intent)
        }
    }
}
