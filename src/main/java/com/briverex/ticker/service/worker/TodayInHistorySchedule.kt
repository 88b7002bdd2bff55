/*
 * Schedules a once-a-day WorkManager job that runs TodayInHistoryWorker, first firing at the next
 * 09:00, and can cancel it again. Both methods use the worker's class name as the unique work
 * name, so scheduling again replaces the queued job and cancelling removes it.
 */
package com.briverex.ticker.service.worker

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.briverex.ticker.util.abs

import java.util.concurrent.TimeUnit

import org.joda.time.DateTime
import org.joda.time.Duration

object TodayInHistorySchedule {
    const val TAG_TASK_ID = "TodayInHistoryWorker"
    fun cancelReminder() {
        LogUtils.e("取消提醒")
        // 与 enqueueUniquePeriodicWork 使用相同的唯一名称
        WorkManager.getInstance(Utils.getApp())
            .cancelUniqueWork(TodayInHistoryWorker::class.java.name)
    }

    fun scheduleReminder() {
        val targetTime = DateTime().withHourOfDay(9).withMinuteOfHour(0).withSecondOfMinute(0)
        val currentTime = DateTime.now()
        var duration = Duration(currentTime, targetTime)  // 计算时间差
        // At or after 09:00 the Duration runs from tomorrow's 09:00 back to now, so it is
        // negative. At 10:00, for example, it is -23 hours, and abs is applied to its seconds
        // before they become the initial delay.
        if (!targetTime.isAfterNow()) {
            duration = Duration(targetTime.plusDays(1), currentTime)
        }
        val myWorkRequest =
            PeriodicWorkRequestBuilder<TodayInHistoryWorker>(1, TimeUnit.DAYS)
                .addTag(TAG_TASK_ID)
                .setInitialDelay(duration.standardSeconds.abs(), TimeUnit.SECONDS) // 设置延迟时间
                .build()
        WorkManager.getInstance(Utils.getApp())
            .enqueueUniquePeriodicWork(
                TodayInHistoryWorker::class.java.name,
                ExistingPeriodicWorkPolicy.REPLACE,
                myWorkRequest
            )
        LogUtils.e("创建任务")
    }
}
