/*
 * Runs one background refresh pass. doWork chains three follow-up workers, keeps or stops the
 * focus clock, and refreshes widgets and the countdown overlay on the main thread. It then arms
 * exact wake-up alarms for due alerts, prunes approaching tasks, and reschedules anniversaries, in
 * that order inside one coroutine scope. The refresh pending intent is built in init, once per
 * worker instance.
 */
package com.briverex.ticker.service.worker

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.blankj.utilcode.util.LogUtils
import com.briverex.ticker.activity.AlertActivity
import com.briverex.ticker.api.result.enums.MomentType
import com.briverex.ticker.repository.AlertScheduler
import com.briverex.ticker.repository.ApproachingTaskRepository
import com.briverex.ticker.repository.MomentManager
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.service.AppService
import com.briverex.ticker.service.FocusService
import com.briverex.ticker.service.RealTimeService
import com.briverex.ticker.ui.OverlapCountdownWindow
import com.briverex.ticker.ui.focus.ClockWork
import com.briverex.ticker.util.ApproachingNotifier
import com.briverex.ticker.util.PendingIntentHelper
import com.briverex.ticker.util.printHHmmss
import com.briverex.ticker.widget.TimeProgressMiniWidgetProvider
import com.briverex.ticker.widget.WidgetTools
import com.briverex.ticker.widget.medium.ProgressWidgetProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.Hours

class RefreshWorker(val context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {

    val handler = Handler(context.mainLooper)

    private var refreshPendingIntent: PendingIntent

    init {
        val intent = Intent(context, AppService::class.java)
        // Request code 803 with FLAG_UPDATE_CURRENT means each new worker instance updates the one
        // matching pending intent rather than creating another.
        refreshPendingIntent =
            PendingIntentHelper.getActivity(context, 803, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    override suspend fun doWork(): Result = coroutineScope {
        val iconShortcutWorker = OneTimeWorkRequest.from(IconShortcutWorker::class.java)
        val calenderWorker = OneTimeWorkRequest.from(CalenderWorker::class.java)
        val notificationWorker = OneTimeWorkRequestBuilder<NotificationWorker>()
            .setInputData(workDataOf(NotificationWorker.KEY_CLEAR_NOTIFICATION to true)).build()
        // The three requests run one after another, each only after the previous one succeeds.
        // enqueue returns at once, so doWork goes on without waiting for the chain.
        WorkManager.getInstance(context)
            .beginWith(iconShortcutWorker)
            .then(calenderWorker)
            .then(notificationWorker)
            .enqueue()
        val clockWork = ClockWork.getInstance()
        // The focus service is brought back only while its moment still has a time-usage record. A
        // running clock whose moment no longer has one is stopped instead, so it cannot keep
        // counting against a missing moment.
        if (clockWork.isStarted()) {
            if (MomentRepository.existsTimeUsage(clockWork.momentId, MomentType.TIME_USAGE)) {
                Intent(context, FocusService::class.java).apply {
                    putExtra("action", FocusService.ACTION_FOREGROUND)
                    // From Android O onward, a service started from the background must be started
                    // as a foreground service.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(this)
                    } else {
                        context.startService(this)
                    }
                }
            } else {
                clockWork.stop()
            }
        }
        // Widget, service and overlay updates run on the main thread after a one-second pause.
        withContext(Dispatchers.Main) {
            delay(1000)
            WidgetTools.updateAllWidget(context)
            ProgressWidgetProvider.updateAll(context)
            TimeProgressMiniWidgetProvider.updateAll(context)
            // RealTimeService is started only when at least one of its widgets is placed.
            if (RealTimeService.existsWidget(context)) {
                RealTimeService.start(context)
            }
            OverlapCountdownWindow.getInstance().show()
        }
        val alerts = AlertScheduler.findDueAlerts()

        if (alerts.isNotEmpty()) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alerts.forEach {
                val rawAlertIntent = Intent(context, AlertActivity::class.java)
                rawAlertIntent.putExtra("id", it.moment.targetId)
                rawAlertIntent.addFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
                            or Intent.FLAG_FROM_BACKGROUND
                            or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                            or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                            or Intent.FLAG_ACTIVITY_NO_ANIMATION
                )
                // FLAG_ONE_SHOT lets each alert's pending intent be sent only once, so a fired
                // alarm cannot reopen the alert activity a second time.
                val alertActivity =
                    PendingIntent.getActivity(context, it.id.toInt(), rawAlertIntent, PendingIntent.FLAG_ONE_SHOT)
                // PendingIntent matching ignores extras, so each alert has its own request code (its
                // id), and cancelling first replaces only this alert's earlier alarm instead of
                // stacking another.
                alarmManager.cancel(alertActivity)
                // On API 23 and later the alarm fires at the exact time even in Doze. Older
                // versions fall back to a plain RTC_WAKEUP alarm.
                if (Build.VERSION.SDK_INT >= 23) {
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        it.nextTime.millis,
                        alertActivity
                    )
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, it.nextTime.millis, alertActivity)
                }
                LogUtils.file("Create Alarm: ${it.nextTime.printHHmmss()}")
                // Each due alert's target is also checked for an approaching-task notice while its
                // alarm is armed.
                ApproachingNotifier.checkApproachingTask(it.moment.target, context)
            }
        }

        // Drop approaching tasks that were created more than an hour ago
        val nowTime = DateTime.now()
        ApproachingTaskRepository.findAll().forEach { task ->
            val howMuchHours = Hours.hoursBetween(nowTime, task.createAt).hours
            if (howMuchHours < -1) {
                ApproachingTaskRepository.delete(task)
            }
        }
        // Anniversary rescheduling runs last, after the alarms and pruning above.
        MomentManager.rescheduleAnniversaries()
        // Success is returned once every step finishes. An exception thrown by any step ends the
        // run before this line.
        Result.success()
    }
}
