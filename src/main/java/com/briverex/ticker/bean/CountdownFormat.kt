/*
 * Holds seven unit flags for a countdown and turns them into a Joda PeriodType, or parses them
 * from a string of pattern letters. LETTERS, FIELD_TYPES and the constructor share one order, from
 * years down to seconds.
 */
package com.briverex.ticker.bean

import org.joda.time.DurationFieldType
import org.joda.time.PeriodType

/** Which units a countdown shows. */
data class CountdownFormat(
    var isShowYear: Boolean = true,
    var isShowMonth: Boolean = true,
    var isShowWeek: Boolean = false,
    var isShowDay: Boolean = true,
    var isShowHour: Boolean = true,
    var isShowMinute: Boolean = true,
    var isShowSecond: Boolean = true,
) {
    /** The period type with the shown units; days alone when none is shown. */
    fun toPeriodType(): PeriodType {
        val shown = listOf(isShowYear, isShowMonth, isShowWeek, isShowDay, isShowHour, isShowMinute, isShowSecond)
        // Keeps the field types whose flag is set. The defaults give years, months, days, hours,
        // minutes and seconds, with weeks left out.
        val types = FIELD_TYPES.filterIndexed { i, _ -> shown[i] }
        return if (types.isEmpty()) PeriodType.days() else PeriodType.forFields(types.toTypedArray())
    }

    companion object {
        const val LETTERS = "yMwdHms"
        private val FIELD_TYPES = listOf(
            DurationFieldType.years(), DurationFieldType.months(), DurationFieldType.weeks(),
            DurationFieldType.days(), DurationFieldType.hours(), DurationFieldType.minutes(),
            DurationFieldType.seconds()
        )

        /** Reads pattern letters: "m" shows minutes only, "yMd" years, months and days. */
        @JvmStatic
        fun fromString(value: String): CountdownFormat {
            // contains is case-sensitive, so M and m differ. Other characters are ignored, and an
            // empty string sets every flag to false.
            fun has(i: Int) = value.contains(LETTERS[i])
            return CountdownFormat(has(0), has(1), has(2), has(3), has(4), has(5), has(6))
        }
    }
}
