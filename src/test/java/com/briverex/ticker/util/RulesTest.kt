/*
 * Robolectric unit tests for utility helpers, each building its input in place and checking one
 * helper's output. They cover recurrence rules and their text form, system-bar inset padding, Gson
 * reading into a reified type, lunar to solar conversion with out-of-range values corrected,
 * countdown format letters, and moment sorting. Dates are built from LocalDate.now(), so the
 * expectations hold on any day.
 */
package com.briverex.ticker.util

import android.graphics.Insets
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import biweekly.util.DayOfWeek
import com.google.gson.Gson
import com.briverex.ticker.bean.CountdownFormat
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.util.RecurrenceRules.toRuleString
import com.briverex.ticker.util.ext.fromJson
import com.briverex.ticker.util.ext.setPaddingSystemWindowInsets
import com.briverex.ticker.util.ext.sortMoments
import com.briverex.ticker.util.ext.toLunar
import com.briverex.ticker.util.ext.toLocalDate
import org.joda.time.LocalDate
import org.joda.time.PeriodType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    @Test
    fun recurrenceRulesGiveTheNextOccurrence() {
        val today = LocalDate.now()
        // Starting a year back forces each rule to be walked forward past many occurrences that
        // have already gone.
        val start = today.minusYears(1)
        // The daily rule's next occurrence is tomorrow, not today, so occurrences count only when
        // they fall after today.
        assertEquals(today.plusDays(1), RecurrenceRules.nextOccurrenceOf(RecurrenceRules.dailyRule(), start))
        val weekly = RecurrenceRules.nextOccurrenceOf(RecurrenceRules.weeklyRule(DayOfWeek.MONDAY), start)!!
        // Joda numbers Monday as 1.
        assertEquals(1, weekly.dayOfWeek)
        assertEquals(15, RecurrenceRules.nextOccurrenceOf(RecurrenceRules.monthlyRule(15), start)!!.dayOfMonth)
        val yearly = RecurrenceRules.nextOccurrenceOf(RecurrenceRules.yearlyRule(3, 8), start)!!
        assertEquals(listOf(3, 8), listOf(yearly.monthOfYear, yearly.dayOfMonth))
        // The yearly date lies between today and a year from tomorrow.
        assertEquals(true, !yearly.isBefore(today) && yearly.isBefore(today.plusYears(1).plusDays(1)))
        val text = RecurrenceRules.weeklyRule(DayOfWeek.FRIDAY, 2).toRuleString()!!
        // Writing the rule out, parsing it and writing it again must give the same text.
        assertEquals(text, RecurrenceRules.parseRule(text).toRuleString())
        // a rule whose occurrences have all passed has no next one
        assertNull(RecurrenceRules.nextOccurrenceFromText("FREQ=DAILY;COUNT=2", today.minusDays(10)))
    }

    @Test
    fun systemBarInsetsPadTheSidesBesideTheStatusBarMargin() {
        // The view gets margin layout params before the insets arrive.
        val view = View(RuntimeEnvironment.getApplication()).apply { layoutParams = ViewGroup.MarginLayoutParams(10, 10) }
        setPaddingSystemWindowInsets(view, false, true, false, true)
        view.dispatchApplyWindowInsets(WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 24, 0, 48)).build())
        // Of insets 24 at the top and 48 at the bottom, only the bottom becomes padding:
        // paddingTop stays 0 and paddingBottom is 48.
        assertEquals(listOf(0, 48), listOf(view.paddingTop, view.paddingBottom))
    }

    /**
     * Both properties are constructor vals that Gson fills when it reads the JSON.
     */
    class Sample(val name: String, val count: Int)

    @Test
    fun jsonIsReadIntoItsType() {
        /**
         * The type comes from the reified fromJson extension, so no Class or TypeToken is passed.
         */
        val sample = Gson().fromJson<Sample>("{\"name\":\"Exam\",\"count\":3}")
        assertEquals(listOf("Exam", 3), listOf(sample.name, sample.count))
    }

    @Test
    fun lunarDatesConvertAndAreMadeValid() {
        val lunar = LocalDate(2024, 2, 10).toLunar() // Spring Festival 2024
        assertEquals(listOf(2024, 1, 1), listOf(lunar.year, lunar.month, lunar.day))
        // Lunar new year's day of 2025 falls on 29 January 2025.
        assertEquals(LocalDate(2025, 1, 29), UnionDateUtil.checkLunar(2025, 1, 1, true).solar.toLocalDate())
        // It gives the same date as the line above, because month 13 of 2024 becomes month 1 of
        // 2025.
        assertEquals(LocalDate(2025, 1, 29), UnionDateUtil.checkLunar(2024, 13, 1, true).solar.toLocalDate()) // month 13 rolls over
        val clamped = UnionDateUtil.checkLunar(2024, 1, 30, true) // month 1 of 2024 has 29 days
        // Day 30 is lowered to that month's last day, 29.
        assertEquals(29, clamped.day)
    }

    @Test
    fun countdownFormatsReadTheirLetters() {
        val minutes = CountdownFormat.fromString("m")
        // The letter "m" alone gives a period type with minutes only.
        assertEquals(PeriodType.forFields(arrayOf(org.joda.time.DurationFieldType.minutes())), minutes.toPeriodType())
        // With every flag off the type falls back to days.
        assertEquals(PeriodType.days(), CountdownFormat(false, false, false, false, false, false, false).toPeriodType())
    }

    @Test
    fun momentsSortByNearestTarget() {
        // Each moment's position equals its day offset, so the sorted order can be read off the
        // positions.
        fun m(days: Int) = Moment().apply { solarDate = LocalDate.now().plusDays(days); position = days }
        val list = mutableListOf(m(30), m(-2), m(5))
        list.sortMoments(2)
        // Ascending by target date: the date two days past comes before 5 and 30 days ahead.
        assertEquals(listOf(-2, 5, 30), list.map { it.position })
    }
}
