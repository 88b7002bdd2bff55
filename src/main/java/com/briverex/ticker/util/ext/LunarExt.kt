/*
 * Converts between Joda dates and the cn.6tail Solar and Lunar types by copying year, month and
 * day, so the time of day and the zone are dropped.
 */
package com.briverex.ticker.util.ext

import com.nlf.calendar.Lunar
import com.nlf.calendar.Solar
import org.joda.time.DateTime
import org.joda.time.LocalDate

/** This solar day as a lunar date. */
fun LocalDate.toLunar(): Lunar = Solar.fromYmd(year, monthOfYear, dayOfMonth).lunar

/** This instant's day as a solar date of cn.6tail lunar (whose `lunar` gives the lunar date). */
fun DateTime.toSolar(): Solar = Solar.fromYmd(year, monthOfYear, dayOfMonth)

fun Solar.toLocalDate(): LocalDate = LocalDate(year, month, day)
