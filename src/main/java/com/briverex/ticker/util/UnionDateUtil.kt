/*
 * Normalises a lunar year, month and day before building a Lunar date with the cn.6tail calendar
 * library.
 */
package com.briverex.ticker.util

import com.nlf.calendar.Lunar
import com.nlf.calendar.LunarYear

/** Lunar-calendar helpers, handing on to cn.6tail lunar. */
object UnionDateUtil {

    /**
     * The lunar date [year]-[month]-[day] made valid: a month past 12 rolls over into the next
     * years, and with [clampDay] a day past the month's length (a 30th in a 29-day month) becomes
     * its last day.
     */
    fun checkLunar(year: Int, month: Int, day: Int, clampDay: Boolean): Lunar {
        var y = year
        var m = month
        // Example: month 14 of year y becomes month 2 of y+1, and month 0 becomes month 12 of y-1.
        while (m > 12) { m -= 12; y++ }
        while (m < 1) { m += 12; y-- }
        // When the year has no such month, 30 days is assumed.
        val days = LunarYear.fromYear(y).getMonth(m)?.dayCount ?: 30
        val d = if (clampDay && day > days) days else day
        return Lunar.fromYmd(y, m, d)
    }
}
