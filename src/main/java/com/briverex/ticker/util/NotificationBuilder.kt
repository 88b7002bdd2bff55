/*
 * Owns the app's four notification channels and builds each moment's ongoing notification. build
 * hands the notification to a callback instead of posting it, so the caller picks the id and the
 * moment to notify. cancel removes the notification and turns the moment's switch off in
 * MomentRepository. refresh queues a NotificationWorker run at once, and schedule queues one for
 * the next midnight, when the shown day counts change. createChannels must have run before posting
 * on Android O and later, since a notification on a missing channel is not shown.
 */
package com.briverex.ticker.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.blankj.utilcode.util.Utils
import com.briverex.ticker.PreferenceDelegate
import com.briverex.ticker.R
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.service.worker.NotificationWorker
import com.briverex.ticker.util.ext.getTargetTimeString
import org.joda.time.DateTime
import java.util.concurrent.TimeUnit

/** The app's notification channels and the ongoing notification of a moment. */
object NotificationBuilder {

    /**
     * The system stores channel ids together with the user's settings. Changing an id makes a new
     * channel and leaves the old one in the app's settings.
     */
    const val CHANNEL_NOTIFICATION_ID = "CHANNEL_NOTIFICATION_ID"
    const val CHANNEL_ALERT_ID = "CHANNEL_ALERT_ID"
    const val CHANNEL_LOCK_SCREEN_ID = "CHANNEL_LOCK_SCREEN_ID"
    const val CHANNEL_APPROACHING_ID = "Phiej9me"
    const val GROUP = "com.example.countdown.notification"

    interface NotificationCallback {
        fun onNotificationBuilt(notification: Notification)
    }

    /**
     * Creating a channel that already exists only updates its name. The importance given here
     * counts only the first time, and later calls keep the user's choices.
     */
    fun createChannels(context: Context) {
        // Channels exist only from Android O, so earlier releases have nothing to create.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        context.getSystemService(NotificationManager::class.java)!!.createNotificationChannels(listOf(
            NotificationChannel(CHANNEL_NOTIFICATION_ID, "Moments", NotificationManager.IMPORTANCE_LOW),
            NotificationChannel(CHANNEL_ALERT_ID, "Reminders", NotificationManager.IMPORTANCE_HIGH),
            NotificationChannel(CHANNEL_LOCK_SCREEN_ID, "Background services", NotificationManager.IMPORTANCE_MIN),
            NotificationChannel(CHANNEL_APPROACHING_ID, "Approaching events", NotificationManager.IMPORTANCE_DEFAULT)))
    }

    /**
     * Builds the ongoing notification of [moment] (extras "id": the moment id, "summary": its line in the folded
     * summary) and hands it to [callback]; with [alert] every post alerts, else only the first.
     */
    fun build(moment: Moment, alert: Boolean, callback: NotificationCallback) {
        val context = Utils.getApp()
        // This is the preference that MomentNotificationManager.updateFoldNotification writes. It
        // is on by default, so notifications are grouped unless folding was turned off.
        val fold by PreferenceDelegate("zai3euNgeish", true)
        val countdown = moment.getTargetTimeString()
        val open = context.packageManager.getLaunchIntentForPackage(context.packageName)!!.putExtra("id", moment.id)
        // The PendingIntent's request code is the moment id, so each moment keeps its own intent;
        // with one shared code, FLAG_UPDATE_CURRENT would overwrite the id extra of every other
        // moment. setOnlyAlertOnce(!alert) lets reposts under the same id update silently unless
        // alert is true.
        val builder = NotificationCompat.Builder(context, CHANNEL_NOTIFICATION_ID)
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setContentTitle(moment.name)
            .setContentText(countdown)
            .setOngoing(true)
            .setAutoCancel(false)
            .setShowWhen(false)
            .setOnlyAlertOnce(!alert)
            .setContentIntent(PendingIntentHelper.getActivity(context, moment.id.toInt(), open,
                PendingIntent.FLAG_UPDATE_CURRENT))
        // Grouped notifications fold together in the shade, and with folding off each one stands
        // alone.
        if (fold) builder.setGroup(GROUP)
        // Extras travel with the posted notification, so code reading the active notifications can
        // tell the moment and its summary line from the notification alone.
        builder.extras.putLong("id", moment.id)
        builder.extras.putString("summary", "${moment.name}  $countdown")
        callback.onNotificationBuilt(builder.build())
    }

    /** Removes the moment's notification; its switch is stored off. */
    fun cancel(context: Context, momentId: Long) {
        // The id matches the one MomentNotificationManager.updateNotification posts with.
        NotificationManagerCompat.from(context).cancel(momentId.toInt())
        // The moment is saved only when its switch was on, so cancelling a moment whose switch is
        // already off, or that no longer exists, writes nothing.
        MomentRepository.findById(momentId)?.takeIf { it.showNotification }?.let {
            it.showNotification = false
            MomentRepository.save(it)
        }
    }

    /** Posts the moment notifications again, the folded summary first cleared. */
    fun refresh(context: Context) {
        // A plain enqueue, not unique work: each call queues its own NotificationWorker run with
        // the clear flag set.
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequestBuilder<NotificationWorker>()
            .setInputData(workDataOf(NotificationWorker.KEY_CLEAR_NOTIFICATION to true)).build())
    }

    /** Stores [moment]'s notification switch on. The day counts change at midnight: the notifications are posted again then. */
    fun schedule(moment: Moment) {
        MomentRepository.save(moment)
        // Milliseconds until the next local midnight: at 22:30 the start of tomorrow is 90 minutes
        // away, a delay of 5,400,000 ms. Working from millis keeps this right on days when
        // daylight saving time changes.
        val delay = DateTime.now().withTimeAtStartOfDay().plusDays(1).millis - System.currentTimeMillis()
        // REPLACE under one unique name keeps a single pending midnight run however many moments
        // are scheduled. Each call restarts the delay from now.
        WorkManager.getInstance(Utils.getApp()).enqueueUniqueWork("midnight-notifications", ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequestBuilder<NotificationWorker>().setInitialDelay(delay, TimeUnit.MILLISECONDS).build())
    }

    fun isEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    fun openSettings(context: Context) {
        // NEW_TASK lets this start from a context that is not an Activity.
        context.startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** The notification of the app's foreground service; tapping it opens its channel's settings to hide it. */
    fun createNotification(context: Context): Notification {
        // Both the low channel importance and PRIORITY_MIN keep the service notification as
        // unobtrusive as the system allows.
        val builder = NotificationCompat.Builder(context, CHANNEL_LOCK_SCREEN_ID)
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setContentTitle(context.getString(R.string.app_name))
            .setPriority(NotificationCompat.PRIORITY_MIN)
        // Per-channel settings screens exist only from Android O, so older releases get no tap
        // action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setContentIntent(createContentIntent(context, CHANNEL_LOCK_SCREEN_ID))
        }
        return builder.build()
    }

    /** Opens the system settings of one channel, where the user can hide it. */
    fun createContentIntent(context: Context, channelId: String): PendingIntent {
        val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            .putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
        // The request code is the channel id's hashCode, so intents for different channels do not
        // replace one another's extras.
        return PendingIntentHelper.getActivity(context, channelId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }
}
