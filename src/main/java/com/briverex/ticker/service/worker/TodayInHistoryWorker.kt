/*
 * Runs once per scheduled period, picks the active moments whose target date falls in the coming
 * week and posts one notification about them. doWork reads from MomentRepository and filters by
 * date. It then hands the filtered list to buildNotification, which fills in the builder that
 * NotificationUtils.notify passes in.
 */
package com.briverex.ticker.service.worker

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NotificationUtils
import com.blankj.utilcode.util.TimeUtils
import com.briverex.ticker.R
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.ui.inhistory.TodayInHistoryActivity
import com.briverex.ticker.util.NotificationBuilder

import java.util.Date

import org.joda.time.LocalDate

class TodayInHistoryWorker(val context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {
    override suspend fun doWork(): Result {
        val moments = MomentRepository.findActiveExceptTimeUsage()
        val upcoming = moments.filter {
            // Logs the filter condition next to two variants built from LocalDate.now(). Only the
            // condition below decides which moments are kept.
            LogUtils.e(it.targetDate.isAfter(LocalDate().minusDays(1)) && it.targetDate.isBefore(LocalDate().plusDays(7))
                    , it.targetDate.isAfter(LocalDate.now().minusDays(1))
                    , it.targetDate.isBefore(LocalDate.now().plusDays(7)))
            // Both bounds are exclusive, so on the 10th a moment is kept when its date is the 10th
            // through the 16th: today plus the next six days.
            it.targetDate.isAfter(LocalDate().minusDays(1)) && it.targetDate.isBefore(LocalDate().plusDays(7))
        }
        LogUtils.e("创建通知！", upcoming.size)
        // The notification id is fixed, so each run's notification takes the place of the one
        // posted under that id before.
        NotificationUtils.notify(10010) { builder ->
            buildNotification(upcoming, builder)
        }

        // Success is returned whether or not any moment matched.
        return Result.success()
    }

    private fun buildNotification(list: List<Moment>, builder: NotificationCompat.Builder) {
        // Tapping the notification opens TodayInHistoryActivity; with request code 0 and
        // FLAG_UPDATE_CURRENT, later runs update the same pending intent.
        val pendingIntent = PendingIntent.getActivity(
            applicationContext,
            0,
            Intent(context, TodayInHistoryActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val date = TimeUtils.getSafeDateFormat(context.getString(R.string.format_date))
            .format(Date())
        // Only whether the list is empty picks the text; the matched moments themselves are not
        // shown in the notification.
        val message = if (list.isEmpty()) {
            context.getString(R.string.see_history_of_today)
        } else {
            context.getString(R.string.events_approching)

        }
        builder.setContentTitle(
            context.getString(
                R.string.today_is,
                date
            )
        )
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setContentText(message)
            .setAutoCancel(true)
            .setOngoing(false)
            .setChannelId(NotificationBuilder.CHANNEL_ALERT_ID)
            .setContentIntent(pendingIntent)
    }
}
