/*
 * Schedules alerts for moments. Each alert's next firing time is the moment's start minus the
 * alert's duration, and the alert is saved through AlertRepository. findDueAlerts picks out the
 * stored alerts that are about to fire.
 */
package com.briverex.ticker.repository

import com.blankj.utilcode.util.LogUtils
import com.briverex.ticker.bean.Alert
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.util.ext.startDateTime

import org.joda.time.DateTime
import org.joda.time.Minutes
import org.joda.time.Seconds

object AlertScheduler {

    /**
     * 创建提醒
     */
    fun createAlert(alert: Alert) : Long {
        // Without a linked moment nothing is saved, and -1 is returned instead of an id.
        if (alert.moment.isNull) return -1
        val moment = alert.moment.target
        val startTime = startDateTime(moment)
        val nextTime = startTime.minus(alert.duration)
        alert.nextTime = nextTime
        LogUtils.i("创建提醒：${moment.name},${nextTime}")
        return AlertRepository.insert(alert)
    }


    fun findAll(): MutableList<Alert> {
        return AlertRepository.findAll()
    }

    /**
     * 返回[Alert.nextTime]与当前时间相近的提醒
     */
    fun findDueAlerts(): List<Alert> {
        val now = DateTime.now()
        return findAll()
            .filter {
                val diff = Minutes.minutesBetween(now, it.nextTime).minutes
                // Keeps alerts due within the next hour or at most 5 seconds late. With nextTime
                // 30 minutes ahead, diff is 30 and the alert passes. With nextTime 10 seconds ago,
                // the seconds value is -10 and it fails.
                diff < 60 && Seconds.secondsBetween(now, it.nextTime).seconds >= -5
            }
    }


    fun findByMomentId(momentId: Long): Alert? {
        return AlertRepository.findByMomentId(momentId)
    }

    fun refreshAlert(moment: Moment) {
        val alert = findByMomentId(moment.id)
        alert?.let {
            val startTime = startDateTime(moment)
            val nextTime = startTime.minus(it.duration)
            alert.nextTime = nextTime
            // createAlert recomputes the same time and saves. The alert already carries its stored
            // id, so the existing record is overwritten.
            createAlert(alert)
        }
    }


    fun removeAll() {
        AlertRepository.removeAll()
    }

    fun removeByMomentId(momentId: Long): Long {
        return AlertRepository.removeByMomentId(momentId)
    }



}
