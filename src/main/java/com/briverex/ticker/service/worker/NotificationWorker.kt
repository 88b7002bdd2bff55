/*
 * Shows one notification per notification moment, optionally folded under an inbox-style group
 * summary. doWork loads and sorts the moments, can cancel existing ones, and then posts a runnable
 * that starts the build chain. NotificationBuilder hands each built notification to
 * onNotificationBuilt, which requests the next one, so moments are built one at a time in list
 * order. Once every moment has a notification, they are all posted together. notificationMoments,
 * notifications and index are shared by the runnable and the callback, so doWork must fill the
 * list before the runnable runs.
 */
package com.briverex.ticker.service.worker

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.WorkerParameters
import com.blankj.utilcode.util.LogUtils
import com.briverex.ticker.PreferenceDelegate
import com.briverex.ticker.R
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.util.NotificationBuilder
import com.briverex.ticker.util.ext.sortMoments

class NotificationWorker(val context: Context, workerParameters: WorkerParameters) :
        BaseWorker(context, workerParameters), NotificationBuilder.NotificationCallback {

    private lateinit var notificationMoments: MutableList<Moment>

    /**
     * Filled in build order, so entry i belongs to notificationMoments[i].
     */
    private var notifications = mutableListOf<Notification>()

    var index = 0

    /**
     * Decides whether several notifications get an inbox summary; the preference defaults to true.
     */
    private val foldNotification by PreferenceDelegate("zai3euNgeish", true)

    private val notificationManager = NotificationManagerCompat.from(context)

    private val notificationRunnable = Runnable { startNotificationUpdate(this) }

    companion object {

        val KEY_CLEAR_NOTIFICATION = "CLEAR_NOTIFICATION"

        private fun startNotificationUpdate(worker: NotificationWorker) {
            LogUtils.i("UPDATING NOTIFICATION SIZE:" + worker.notificationMoments.size)
            worker.notifications.clear()
            worker.index = 0
            // Reading element 0 relies on doWork posting this runnable only when the list is
            // non-empty. The reset lets a rerun start from a clean state.
            NotificationBuilder.build(worker.notificationMoments[worker.index], false, worker)
        }
    }

    override fun doWork(): Result {
        notificationMoments = MomentRepository.findNotificationMoments().toMutableList()
        notificationMoments.sortMoments(2)
        if (inputData.getBoolean(KEY_CLEAR_NOTIFICATION, false)) {
            // Drops the folded summary and every moment's notification first when the input asks
            // for it: only the moments still in the list are posted again.
            notificationManager.cancel(99999)
            // Only active notifications whose extras hold a "summary" key are cancelled. That is
            // the same key onNotificationBuilt reads each line from.
            context.getSystemService(NotificationManager::class.java)!!.activeNotifications
                .filter { it.notification.extras.containsKey("summary") }
                .forEach { notificationManager.cancel(it.id) }
        }
        if (notificationMoments.isNotEmpty()) {
            handler.post(notificationRunnable)
        } else {
            // 99999 is the id of the folded summary notification
            notificationManager.cancel(99999)
        }

        return Result.success()
    }

    override fun onNotificationBuilt(notification: Notification) {
        notifications.add(notification)

        // Example with 3 moments: the first callback raises index to 1 and builds moment 1. The
        // third raises it to 3, builds nothing more, and the size check below passes, so posting
        // starts.
        index++
        if (index < notificationMoments.size) {
            NotificationBuilder.build(notificationMoments[index], false, this)
        }

        if (notifications.size == notificationMoments.size) {
            if (notifications.size == 1) {
                // A single notification gets no summary. Its id is the Long stored under "id" in
                // its extras, narrowed to Int.
                notificationManager.notify(notifications[0].extras.getLong("id").toInt(), notifications[0])
            } else {

                if (foldNotification) {

                    val noteCount = notifications.size
                    // The count fills the placeholder in notification_total_moment, so 3 moments
                    // give that string with 3.
                    val summaryText = String.format(context.getString(R.string.notification_total_moment), noteCount)

                    val inboxStyle = NotificationCompat.InboxStyle()
                            .setSummaryText(summaryText)

                    notifications.forEach {
                        inboxStyle.addLine(it.extras.getString("summary"))
                    }

                    val builder = NotificationCompat.Builder(context, NotificationBuilder.CHANNEL_NOTIFICATION_ID)
                            .setContentTitle(context.getString(R.string.app_name))
                            .setSmallIcon(R.drawable.ic_stat_notify)
                            .setContentText(summaryText)
                            .setStyle(inboxStyle)
                            .setShowWhen(false)
                            .setOngoing(true)
                            .setAutoCancel(false)
                            .setGroup("com.example.countdown.notification")
                            .setGroupSummary(true)

                    // The summary uses the fixed id that doWork cancels; each moment's
                    // notification is then posted under its own "id" extra.
                    notificationManager.notify(99999, builder.build())

                    notifications.forEach {
                        notificationManager.notify(it.extras.getLong("id").toInt(), it)
                    }
                } else {
                    notifications.forEach {
                        notificationManager.notify(it.extras.getLong("id").toInt(), it)
                    }
                }
            }
        }
    }
}
