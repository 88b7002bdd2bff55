package com.briverex.ticker.util

import androidx.annotation.IntRange
import biweekly.io.scribe.property.RecurrenceRuleScribe
import biweekly.parameter.ICalParameters
import biweekly.property.RecurrenceRule
import biweekly.util.DayOfWeek
import biweekly.util.Frequency
import biweekly.util.Recurrence
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.LocalDate

object RecurrenceRules {
    // 生成每天的重复规则
    fun dailyRule(interval: Int = 1): RecurrenceRule {
        val builder = Recurrence.Builder(Frequency.DAILY).apply {
            interval(interval)
        }
        return RecurrenceRule(builder.build())
    }

    // 生成每周指定星期的重复规则（带间隔）
    fun weeklyRule(dayOfWeek: DayOfWeek, interval: Int = 1): RecurrenceRule {
        val builder = Recurrence.Builder(Frequency.WEEKLY).apply {
            byDay(dayOfWeek)
            interval(interval)
        }
        return RecurrenceRule(builder.build())
    }

    // 生成每月指定日期的重复规则
    fun monthlyRule(@IntRange(1, 31) dayOfMonth: Int): RecurrenceRule {
        val builder = Recurrence.Builder(Frequency.MONTHLY).apply {
            byMonthDay(dayOfMonth)
        }
        return RecurrenceRule(builder.build())
    }

    // 生成每年指定月日的重复规则
    fun yearlyRule(@IntRange(1, 12) month: Int, @IntRange(1, 31) dayOfMonth: Int): RecurrenceRule {
        val builder = Recurrence.Builder(Frequency.YEARLY).apply {
            byMonth(month)
            byMonthDay(dayOfMonth)
        }
        return RecurrenceRule(builder.build())
    }

    // 将数字转换为星期枚举（1=周一，...，6=周六，其他=周日）
    fun DayOfWeek.toDayOfWeek(@IntRange(1, 7) day: Int): DayOfWeek {
        // Any value outside 1..6, such as 0 or 8, maps to Sunday. IntRange is only a lint hint and
        // does not reject values at runtime.
        return when (day) {
            1 -> DayOfWeek.MONDAY
            2 -> DayOfWeek.TUESDAY
            3 -> DayOfWeek.WEDNESDAY
            4 -> DayOfWeek.THURSDAY
            5 -> DayOfWeek.FRIDAY
            6 -> DayOfWeek.SATURDAY
            else -> DayOfWeek.SUNDAY // 处理其他数字或非法数字
        }
    }

    // 解析 RRULE 字符串并返回 RecurrenceRule
    fun parseRule(value: String): RecurrenceRule {
        val scribe: biweekly.io.scribe.property.ICalPropertyScribe<RecurrenceRule> = RecurrenceRuleScribe()
        val context = biweekly.io.ParseContext()
        // Rules are parsed with iCalendar 2.0 syntax, the same version formatRule writes.
        context.setVersion(biweekly.ICalVersion.V2_0)
        // The cast throws if the scribe returns anything other than RecurrenceRule.
        return scribe.parseText(value, null, ICalParameters(), context) as RecurrenceRule
    }

    // 将 RecurrenceRule 对象转换为 RRULE 字符串
    fun formatRule(rule: RecurrenceRule): String? {
        // This writes with the iCalendar 2.0 syntax that parseRule reads.
        return RecurrenceRuleScribe().writeText(rule, biweekly.io.WriteContext(biweekly.ICalVersion.V2_0, biweekly.io.TimezoneInfo(), null))
    }

    // 根据开始时间获取rule规则的下次发生时间
    fun nextOccurrenceOf(rule: RecurrenceRule, date: LocalDate): LocalDate? {
        // The date is passed with the device's default time zone, so results change with that
        // zone.
        return rule.getDateIterator(date.toDate(), TimeZone.getDefault()).run {
            // The current time is passed to advanceTo before hasNext() is asked, so the result depends
            // on when this runs, not only on date.
            advanceTo(DateTime.now().toDate())
            // Returns null when the rule yields no occurrence from now on.
            if (hasNext()) {
                LocalDate(next().time)
            } else null
        }
    }

    // 根据rule属性字符串获取rule规则的下次发生时间
    fun nextOccurrenceFromText(rule: String, date: LocalDate): LocalDate? {
        // The string is parsed again on every call.
        return nextOccurrenceOf(parseRule(rule), date)
    }

    // 将 RecurrenceRule 对象转换为 RRULE 字符串
    fun RecurrenceRule.toRuleString(): String? {
        return formatRule(this)
    }

}
