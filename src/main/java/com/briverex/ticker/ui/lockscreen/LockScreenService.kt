package com.briverex.ticker.ui.lockscreen

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.LogUtils
import com.briverex.ticker.PreferenceDelegate
import com.briverex.ticker.R
import com.briverex.ticker.util.NotificationBuilder

/**
 * Foreground service that owns the runtime registration of `LockScreenReceiver`. Android delivers
 * screen on/off broadcasts only to receivers registered in code, so the lock screen works only
 * while this service is alive. The receiver is registered in `onCreate` and unregistered in
 * `onDestroy`. Each start command rereads the enable preference and stops the service when it is
 * off.
 */
class LockScreenService : Service() {

    companion object {
        /**
         * `startForegroundService` obliges the service to call `startForeground` soon after
         * creation on Android O and later, which `onCreate` does.
         */
        fun start(context: Context) {
            ContextCompat.startForegroundService(
                context,
                Intent(context, LockScreenService::class.java)
            )
        }
    }

    /**
     * Built lazily on first use, which is the `startForeground` call in `onCreate`. The tap action
     * is set only on O and later, matching where the service goes foreground.
     */
    private val mNotification: Notification by lazy {
        val builder = NotificationCompat.Builder(this, NotificationBuilder.CHANNEL_LOCK_SCREEN_ID)
                .setContentText(getString(R.string.click_to_hide_notification))
                .setContentTitle(getString(R.string.lock_screen_service))
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_MIN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setContentIntent(
                    NotificationBuilder.createContentIntent(
                            this, NotificationBuilder.CHANNEL_LOCK_SCREEN_ID
                    )
            )
        }
        builder.build()
    }

    /**
     * One instance, so `unregisterReceiver` receives the same object that `registerReceiver`
     * registered.
     */
    private val mLockScreenReceiver = LockScreenReceiver()

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    private fun getNotification(): Notification {
        return mNotification
    }

    private fun registerScreenReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
        intentFilter.addAction(Intent.ACTION_SCREEN_ON)
        // The highest priority asks for this receiver to be ordered first among receivers for
        // these actions.
        intentFilter.priority = Int.MAX_VALUE
        registerReceiver(mLockScreenReceiver, intentFilter)
        LogUtils.d("启用锁屏广播")
    }

    private fun unregisterScreenReceiver() {
        unregisterReceiver(mLockScreenReceiver)
        LogUtils.d("注销锁屏广播")
    }

    override fun onCreate() {
        super.onCreate()
        registerScreenReceiver()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only O and later go foreground. On older versions the service runs as a plain
            // started service.
            startForeground(9996, getNotification())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration in `onCreate`. Stopping the service, including via `stopSelf`
        // below, ends up here.
        unregisterScreenReceiver()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val lockScreenEnabled by PreferenceDelegate("4oBjx2A9", false)
        // When the preference is off, `stopSelf` ends the service. The receiver registered in
        // `onCreate` is then removed in `onDestroy`.
        if (!lockScreenEnabled) {
            stopSelf()
        }
        return super.onStartCommand(intent, flags, startId)
    }
}
