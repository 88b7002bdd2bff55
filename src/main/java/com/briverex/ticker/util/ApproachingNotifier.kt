/*
 * Records, per moment id, whether an approaching-event alert has been shown, and posts that alert.
 * checkApproachingTask is the entry point. It looks up the moment's task in
 * ApproachingTaskRepository and creates one when there is none. Otherwise it notifies only while
 * isLastAlerted is false. Each notification carries an ignore action that goes to AppService, and
 * the repository's insert both adds new tasks and saves changed ones.
 */
package com.briverex.ticker.util

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.briverex.ticker.R
import com.briverex.ticker.bean.ApproachingTask
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.repository.ApproachingTaskRepository
import com.briverex.ticker.service.AppService
import com.briverex.ticker.util.ext.getTargetTimeString
import com.briverex.ticker.util.ext.onApproachingNotified
import org.joda.time.DateTime

object ApproachingNotifier {
    // 显示近期事件通知
    private fun showApproachingNotification(context: Context ,moment: Moment) {
        val builder = NotificationCompat.Builder(context,
            NotificationBuilder.CHANNEL_APPROACHING_ID).apply {
            setAutoCancel(true)
            setContentTitle(String.format(context.getString(R.string.event_approaching), moment.name))
            setSmallIcon(R.drawable.ic_stat_notify)
            setWhen(System.currentTimeMillis())
            setShowWhen(true)
            setContentText(moment.getTargetTimeString())
            if (!moment.note.isNullOrEmpty()) {
                setStyle(NotificationCompat.BigTextStyle().bigText("${moment.getTargetTimeString()}\n${moment.note}"))
            }
            // The intent carries the moment id under "id" and uses moment.id.toInt() as its
            // request code, so each moment gets its own PendingIntent; FLAG_UPDATE_CURRENT
            // refreshes the extras of an existing one.
            val ignore = Intent(context, AppService::class.java).setAction("ACTION_IGNORE_COUNTDOWN").putExtra("id", moment.id)
            addAction(0, context.getString(R.string.ignore),
                PendingIntentHelper.getService(context, moment.id.toInt(), ignore, PendingIntent.FLAG_UPDATE_CURRENT))

            // This is called while the builder is being set up, before notify() posts the
            // notification.
            moment.onApproachingNotified()
        }
        // The notification id is offset from the moment id, so id 4 gives 10000; a later alert for
        // the same moment replaces the earlier one.
        NotificationManagerCompat.from(context).notify((moment.id + 9996).toInt(), builder.build())
    }

    // 忽略该时刻
    fun ignoreApproachingTask(moment: Moment) {
        val id = moment.id
        val task = ApproachingTaskRepository.findById(id)
        // When no task is stored nothing changes, so a moment that was never checked cannot be
        // ignored in advance.
        task?.apply {
            ignore = true
            ApproachingTaskRepository.insert(this)
        }
    }

    // 检查该时刻是否需要添加到提醒中
    fun checkApproachingTask(moment: Moment, context: Context) {
        // 先检查是否已经进行过提醒
        val id = moment.id
        val task = ApproachingTaskRepository.findById(id)
        if (task == null) {
            // 还没有提醒过的，添加到提醒中去
            createApproachingTask(moment,context).apply {
                // createApproachingTask has already stored and notified; this sets the flag and
                // saves again, so a first check notifies exactly once.
                isLastAlerted = true
                ApproachingTaskRepository.insert(this)
            }
        } else {
            // 已经在提醒列表中的，检查是否需要提醒
            if (!task.isLastAlerted) {
                // 需要提醒
                task.apply {
                    isLastAlerted = true
                    ApproachingTaskRepository.insert(this)
                }
                showApproachingNotification(context, moment)
            }
        }
    }

    // 添加到提醒列表中去
    fun createApproachingTask(moment: Moment, context: Context): ApproachingTask {
        return ApproachingTask().apply {
            setFirstAlerted(true)
            id = moment.id
            this.moment.setTarget(moment)
            createAt = DateTime.now()
            ApproachingTaskRepository.insert(this)
            showApproachingNotification(context, moment)
        }
    }

}
