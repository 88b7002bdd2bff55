package com.briverex.ticker.util

import androidx.annotation.IntRange
import biweekly.io.scribe.property.u0_2
import biweekly.parameter.h_2
import biweekly.property.v0_2
import biweekly.util.e_2
import biweekly.util.g_2
import biweekly.util.p_2
import java.util.TimeZone
import org.joda.time.c_2
import org.joda.time.t_2

object RecurrenceRules {
    // 生成每天的重复规则
    fun dailyRule(interval: Int = 1): v0_2 {
        val builder = p_2.b_2(g_2.DAILY).apply {
            L(interval)
        }
        return v0_2(builder.p())
    }

    // 生成每周指定星期的重复规则（带间隔）
    fun weeklyRule(dayOfWeek: e_2, interval: Int = 1): v0_2 {
        val builder = p_2.b_2(g_2.WEEKLY).apply {
            s(dayOfWeek)
            L(interval)
        }
        return v0_2(builder.p())
    }

    // 生成每月指定日期的重复规则
    fun monthlyRule(@IntRange(1, 31) dayOfMonth: Int): v0_2 {
        val builder = p_2.b_2(g_2.MONTHLY).apply {
            A(dayOfMonth)
        }
        return v0_2(builder.p())
    }

    // 生成每年指定月日的重复规则
    fun yearlyRule(@IntRange(1, 12) month: Int, @IntRange(1, 31) dayOfMonth: Int): v0_2 {
        val builder = p_2.b_2(g_2.YEARLY).apply {
            y(month)
            A(dayOfMonth)
        }
        return v0_2(builder.p())
    }

    // 将数字转换为星期枚举（1=周一，...，6=周六，其他=周日）
    fun e_2.toDayOfWeek(@IntRange(1, 7) day: Int): e_2 {
        // Any value outside 1..6, such as 0 or 8, maps to Sunday. IntRange is only a lint hint and
        // does not reject values at runtime.
        return when (day) {
            1 -> e_2.MONDAY
            2 -> e_2.TUESDAY
            3 -> e_2.WEDNESDAY
            4 -> e_2.THURSDAY
            5 -> e_2.FRIDAY
            6 -> e_2.SATURDAY
            else -> e_2.SUNDAY // 处理其他数字或非法数字
        }
    }

    // 解析 RRULE 字符串并返回 v0_2
    fun parseRule(value: String): v0_2 {
        val scribe: biweekly.io.scribe.property.d0_2<v0_2> = u0_2()
        val context = biweekly.io.g_2()
        // Rules are parsed with iCalendar 2.0 syntax, the same version formatRule writes.
        context.n(biweekly.c_2.V2_0)
        // The cast throws if the scribe returns anything other than v0_2.
        return scribe.A(value, null, h_2(), context) as v0_2
    }

    // 将 v0_2 对象转换为 RRULE 字符串
    fun formatRule(rule: v0_2): String? {
        // This writes with the iCalendar 2.0 syntax that parseRule reads.
        return u0_2().E(rule, biweekly.io.o_2(biweekly.c_2.V2_0, biweekly.io.m_2(), null))
    }

    // 根据开始时间获取rule规则的下次发生时间
    fun nextOccurrenceOf(rule: v0_2, date: t_2): t_2? {
        // The date is passed with the device's default time zone, so results change with that
        // zone.
        return rule.G(date.W0(), TimeZone.getDefault()).run {
            // Returns null when the rule yields no occurrence at all.
            if (hasNext()) {
                // The current time is passed to O before next() is read, so the result depends on
                // when this runs, not only on date.
                O(c_2.h1().t())
                t_2(next().time)
            } else null
        }
    }

    // 根据rule属性字符串获取rule规则的下次发生时间
    fun nextOccurrenceFromText(rule: String, date: t_2): t_2? {
        // The string is parsed again on every call.
        val r = parseRule(rule)
        return nextOccurrenceOf(r, date)
    }

    // 将 v0_2 对象转换为 RRULE 字符串
    fun v0_2.toRuleString(): String? {
        return formatRule(this)
    }

}
