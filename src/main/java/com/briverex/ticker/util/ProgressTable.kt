/*
 * For each type asked for, works out the elapsed share of the current period, from its start to
 * the start of the next, in the default zone.
 */
package com.briverex.ticker.util

import org.joda.time.DateTime

/** How far the current day (0), week (1), month (2) and year (3) have run, as a fraction 0..1. */
object ProgressTable {

    /** The progress of each known type in [types]; an unknown type is left out. */
    fun calculateProgress(types: List<Int>): Map<Int, Float> {
        val now = DateTime.now()
        val today = now.withTimeAtStartOfDay()
        val result = HashMap<Int, Float>()
        for (type in types) {
            val start = when (type) {
                0 -> today
                // Joda's day 1 of the week is Monday, so weeks run Monday to Monday.
                1 -> today.withDayOfWeek(1)
                2 -> today.withDayOfMonth(1)
                3 -> today.withDayOfYear(1)
                else -> continue
            }
            val end = when (type) {
                0 -> start.plusDays(1)
                1 -> start.plusWeeks(1)
                2 -> start.plusMonths(1)
                else -> start.plusYears(1)
            }
            // At 06:00, 6 of the day's 24 hours are gone, giving 0.25. Working in millis means a
            // 23- or 25-hour daylight-saving day still runs from 0 to 1.
            result[type] = (now.millis - start.millis).toFloat() / (end.millis - start.millis)
        }
        return result
    }
}
