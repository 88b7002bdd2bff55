package com.briverex.ticker.repository

import com.blankj.utilcode.util.i0_2
import com.briverex.ticker.bean.Alert
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.util.ext.startDateTime

import org.joda.time.c_2
import org.joda.time.p0_2
import org.joda.time.w_2

object AlertScheduler {

    /**
     * 创建提醒
     */
    fun createAlert(alert: Alert) : Long {
        // The early -1 return stores nothing, so callers must treat -1 as no alert created.
        if (alert.moment.l()) return -1
        val moment = alert.moment.f()
        val startTime = startDateTime(moment)
        val nextTime = startTime.t0(alert.duration)
        alert.nextTime = nextTime
        i0_2.D("创建提醒：${moment.name},${nextTime}")
        return AlertRepository.insert(alert)
    }


    fun findAll(): MutableList<Alert> {
        return AlertRepository.findAll()
    }

    /**
     * 返回[Alert.nextTime]与当前时间相近的提醒
     */
    fun findDueAlerts(): List<Alert> {
        val now = c_2.h1()
        return findAll()
            .filter {
                val diff = w_2.w0(now, it.nextTime).k0()
                diff < 60 && p0_2.R0(now, it.nextTime).k0() >= -5
            }
    }


    fun findByMomentId(momentId: Long): Alert? {
        return AlertRepository.findByMomentId(momentId)
    }

    fun refreshAlert(moment: Moment) {
        // Only moments that already have an alert are refreshed; the alert is then saved again
        // through createAlert, which recomputes nextTime from alert.moment.
        val alert = findByMomentId(moment.id)
        alert?.let {
            val startTime = startDateTime(moment)
            val nextTime = startTime.t0(it.duration)
            alert.nextTime = nextTime
            createAlert(alert)
        }
    }


    fun removeAll() {
        AlertRepository.removeAll()
    }

    fun countByMomentId(momentId: Long): Long {
        return AlertRepository.countByMomentId(momentId)
    }



}
