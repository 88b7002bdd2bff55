/*
 * Turns a Moment into a styled countdown or count-up text, and keeps recurrent moments rolled
 * forward to their next occurrence. A caller configures a CountdownFormatter through chained
 * setters, and setMoment must come first because it fills the lateinit moment and derives
 * targetTime. buildSpannable first calls refreshAndGetDiff, which may move a passed recurrent
 * target forward and save it, or delete an expired one. It then builds a Joda period from the
 * reference time to targetTime, trims it, and appends the name, prefix, values and unit names,
 * each with its own size span. The companion's roundDaysUp flag comes from preferences and is
 * shared by every instance; it adds or removes a day in buildPeriod, buildSpannable and
 * getDiffUnits.
 */
package com.briverex.ticker.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.SparseArray
import androidx.annotation.StringRes
import com.briverex.ticker.MyApplication
import com.briverex.ticker.PreferenceDelegate
import com.briverex.ticker.R
import com.briverex.ticker.api.result.enums.MomentType
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.repository.MomentManager
import com.briverex.ticker.util.ext.getTargetDateTime
import com.briverex.ticker.util.ext.hasDateValues
import com.briverex.ticker.util.ext.hasTimeValues
import com.briverex.ticker.util.ext.isTemporary
import com.briverex.ticker.util.ext.roundPeriod
import com.briverex.ticker.util.ext.supportsTimeFields
import com.briverex.ticker.util.ext.toAllDayDateTime
import com.briverex.ticker.util.ext.toLocalDate
import com.briverex.ticker.util.ext.toLunar
import com.briverex.ticker.util.ext.toSolar
import org.joda.time.MutablePeriod
import org.joda.time.DateTime
import org.joda.time.PeriodType
import org.joda.time.Days
import org.joda.time.DurationFieldType
import org.joda.time.Seconds
import org.joda.time.Weeks
import org.joda.time.Years
import org.joda.time.LocalTime
import org.joda.time.Months
import kotlin.math.abs
import kotlin.math.ceil

/**
 * One instance carries the display options, the moment and its derived targetTime between calls,
 * so each setter affects every later buildSpannable, getDiffUnits or getPrefixText call.
 */
class CountdownFormatter(val context: Context) {
    private var appendName = false
    private var appendUnits = true
    private var persistRecurrent = true
    private var boldValues = false
    /**
     * Starts as the inverse of the app's precise-countdown setting, and setFlexibleBuild overrides
     * it for this instance.
     */
    private var flexibleBuild = !MyApplication.isPreciseCountdown()
    private var flexibleMaxLength = Int.MAX_VALUE
    /**
     * This is the default for all four size fields; each size is passed to AbsoluteSizeSpan with
     * dip set to true, so 14 means 14dp.
     */
    val DEFAULT_SIZE = 14
    private var nowTemplate: String? = null
    private var sinceTemplate: String? = null
    private var untilTemplate: String? = null
    private var useShortUnit = false
    /**
     * This is set only through setMoment. Reading it, or calling any method that touches it,
     * before setMoment throws UninitializedPropertyAccessException.
     */
    lateinit var moment: Moment
        private set
    private var timeSize = DEFAULT_SIZE
    private var timeUnitSize = DEFAULT_SIZE
    private var prefixSize = DEFAULT_SIZE
    private var nameSize = DEFAULT_SIZE
    private var showPrefix = true

    /**
     * Holds the construction instant until setMoment replaces it with moment.getTargetDateTime().
     * refreshAndGetDiff refreshes it again after moving a recurrent date.
     */
    private var targetTime: DateTime = DateTime()

    private val resources: Resources = context.resources


    /**
     * These are keys into unitNames; buildSpannable maps each DurationFieldType to one of the keys
     * from yearIndex to secondIndex, and SparseArray accepts the negative todayIndex key.
     */
    private val todayIndex = -1
    private var yearIndex = 0
    private val monthIndex = 1
    private val weekIndex = 2
    private val dayIndex = 3
    private val hourIndex = 4
    private val minuteIndex = 5
    private val secondIndex = 6
    /**
     * Filled with full unit names at construction; applyShortUnitNames overwrites every key when
     * short names are requested.
     */
    private val unitNames = SparseArray<String>().apply {
        put(todayIndex, context.getString(R.string.count_unit_today))
        put(yearIndex, context.getString(R.string.count_unit_year))
        put(monthIndex, context.getString(R.string.count_unit_month))
        put(weekIndex, context.getString(R.string.count_unit_week))
        put(dayIndex, context.getString(R.string.count_unit_day))
        put(hourIndex, context.getString(R.string.count_unit_hours))
        put(minuteIndex, context.getString(R.string.count_unit_minute))
        put(secondIndex, context.getString(R.string.count_unit_second))
    }


    /**
     * while true, build round period
     * else get period
     */
    fun buildPeriod(flexible: Boolean = true): MutablePeriod {

        // Uses pauseAt when it is set, so a paused moment shows the period frozen at that instant.
        val since = getReferenceTime()

        // The moment's countdownFormat decides which fields the period has, and Joda folds an
        // omitted larger field into the next smaller supported one; for example, with no years
        // field, 14 months stay 14 months.
        val period = MutablePeriod(
            since,
            targetTime,
            moment.countdownFormat.toPeriodType()
        )

        // Applies only when the chosen format has no time fields but a period built with PeriodType.standard()
        // still has time values. The sign of the adjustment follows targetTime.isBeforeNow(), the same test
        // getPrefixText uses for the since prefix.
        if (roundDaysUp && !period.supportsTimeFields()) {
            if (MutablePeriod(since, targetTime, PeriodType.standard()).hasTimeValues()) {
                adjustForDirection(period)
            }
        }

        // roundPeriod is an extension; callers pass false to get the period without this rounding.
        if (flexible) {
            period.roundPeriod()
        }

        return period
    }

    /**
     * Output is the name and a comma, then the prefix, then value and unit pairs, each part in its
     * own AbsoluteSizeSpan. The text is rebuilt from scratch on every call.
     */
    fun buildSpannable(): SpannableStringBuilder {

        // Called for its side effects: it may advance and save a recurrent moment or delete an
        // expired one. The period below is built from the target as it stands after this call.
        refreshAndGetDiff()

        val period = buildPeriod()
        val result = SpannableStringBuilder()

        if (appendName) {
            val nameSpanSize = AbsoluteSizeSpan(nameSize, true)
            result.append(moment.name + context.getString(R.string.comma), nameSpanSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        if (showPrefix) {
            val prefixSpanSize = AbsoluteSizeSpan(prefixSize, true)
            result.append(this.getPrefixText(), prefixSpanSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // Keeps only the coarsest nonzero level. Any date field clears hours, minutes and seconds;
        // otherwise nonzero hours clear minutes and seconds; otherwise nonzero minutes clear
        // seconds. Example: 1 year 3 days 5 hours becomes 1 year 3 days, or 1 year 4 days with
        // roundDaysUp and a format holding days and time fields.
        if (flexibleBuild) {
            when {
                period.hasDateValues() -> {
                    if (period.supportsTimeFields() && period.isSupported(DurationFieldType.days()) && roundDaysUp) {
                        // e.g. 1 year 2 hour to build 1 year 1 day
                        period.addDays(1)
                    }
                    period.setHours(0)
                    period.setMinutes(0)
                    period.setSeconds(0)
                }
                period.getHours() != 0 -> {
                    period.setMinutes(0)
                    period.setSeconds(0)
                }
                period.getMinutes() != 0 -> period.setSeconds(0)
                else -> {
                }
            }
        }

        var shownCount = 0

        // Iterates the period's own field types in Joda order, largest first, so units appear from
        // years down to seconds.
        period.getFieldTypes().forEachIndexed { index, periodItem ->

            val value = DateFormatter.abs(period.get(periodItem))

            // && binds tighter than ||. A field is shown when its value is nonzero, or when it is
            // the last field and nothing has been shown yet, so an all-zero period with fields
            // from days to seconds still prints 0 followed by the seconds unit.
            if (index == period.getFieldTypes().size - 1 && shownCount == 0 || value != 0) {

                val timeSpanSize = AbsoluteSizeSpan(timeSize, true)
                val prettyValue = value.toString()
                result.append(prettyValue, timeSpanSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                // The bold span covers only the digits just appended, found by counting back
                // prettyValue.length from the end.
                if (boldValues) {
                    result.setSpan(
                        StyleSpan(Typeface.BOLD),
                        result.length - prettyValue.length,
                        result.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                shownCount++

                if (appendUnits) {
                    // A field type outside the seven listed gets an empty unit.
                    val unit = when (periodItem) {
                        DurationFieldType.years() -> unitNames.get(yearIndex)
                        DurationFieldType.months() -> unitNames.get(monthIndex)
                        DurationFieldType.weeks() -> unitNames.get(weekIndex)
                        DurationFieldType.days() -> unitNames.get(dayIndex)
                        DurationFieldType.hours() -> unitNames.get(hourIndex)
                        DurationFieldType.minutes() -> unitNames.get(minuteIndex)
                        DurationFieldType.seconds() -> unitNames.get(secondIndex)
                        else -> ""
                    }

                    val unitSpanSize = AbsoluteSizeSpan(timeUnitSize, true)
                    result.append(unit, unitSpanSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }

        return result
    }

    /**
     * Returns signed whole days from now to targetTime, positive for a future target. With
     * roundDaysUp, a target 2 days 5 hours ahead gives 3, and one 2 days 5 hours past gives -3.
     */
    fun getDiffUnits(): Int {
        return MutablePeriod(DateTime.now(), targetTime, PeriodType.days())
            .apply { if (roundDaysUp) adjustForDirection(this) }
            .getDays()
    }

    /**
     * daysBetween counts whole days, so a target less than 24 hours ahead gives 0 and falls
     * through to the until text. A target 3 days ahead gives 3 and picks R.string.only.
     */
    fun getPrefixText() = when {
        targetTime.isBeforeNow() -> context.getString(R.string.count_since_only)
        1 <= DateFormatter.abs(Days.daysBetween(targetTime, DateTime.now()).getDays()) &&
                DateFormatter.abs(Days.daysBetween(targetTime, DateTime.now()).getDays()) <= 29 -> context.getString(R.string.only)
        else -> context.getString(R.string.count_until_only)
    }


    /**
     * Reading this can advance, save or delete the moment through refreshAndGetDiff before it is
     * returned.
     */
    val recurrentMoment: Moment
        get() {
            refreshAndGetDiff()
            return moment
        }

    /**
     * True when the target lies before the reference time, so a paused moment is judged at its
     * pause instant.
     */
    fun isTargetPassed(): Boolean {
        return if (moment.time == null) {
            // A moment with no time is tested against targetDate with LocalTime(23, 59, 59), not against
            // targetTime.
            moment.targetDate.toDateTime(LocalTime(23, 59, 59))
                .isBefore(getReferenceTime())
        } else {
            targetTime.isBefore(getReferenceTime())
        }
    }


    fun setAppendName(appendName: Boolean): CountdownFormatter {
        this.appendName = appendName
        return this
    }

    fun setAppendUnits(appendUnits: Boolean): CountdownFormatter {
        this.appendUnits = appendUnits
        return this
    }

    fun setFlexibleBuild(flexibleBuild: Boolean): CountdownFormatter {
        this.flexibleBuild = flexibleBuild
        return this
    }

    /**
     * Must run before any other use of the formatter, because it also derives targetTime, which
     * every period and prefix computation reads.
     */
    fun setMoment(moment: Moment): CountdownFormatter {
        this.moment = moment
        updateTargetTime()

        return this
    }

    fun setNameSize(nameSize: Int): CountdownFormatter {
        this.nameSize = nameSize
        return this
    }


    fun setNowTemplate(nowTemplate: String): CountdownFormatter {
        this.nowTemplate = nowTemplate
        return this
    }


    /**
     * Resolves the string resource at once; each Id setter fills the same field as its String
     * counterpart.
     */
    fun setNowTemplateId(@StringRes nowTemplateId: Int): CountdownFormatter {
        return this.setNowTemplate(resources.getString(nowTemplateId))
    }


    fun setSinceTemplate(sinceTemplate: String): CountdownFormatter {
        this.sinceTemplate = sinceTemplate
        return this
    }


    fun setSinceTemplateId(@StringRes sinceTemplateId: Int): CountdownFormatter {
        return this.setSinceTemplate(resources.getString(sinceTemplateId))
    }


    fun setBoldValues(boldValues: Boolean): CountdownFormatter {
        this.boldValues = boldValues
        return this
    }

    fun setPrefixSize(prefixSize: Int): CountdownFormatter {
        this.prefixSize = prefixSize
        return this
    }

    fun setShowPrefix(showPrefix: Boolean): CountdownFormatter {
        this.showPrefix = showPrefix
        return this
    }


    fun setTimeSize(timeSize: Int): CountdownFormatter {
        this.timeSize = timeSize
        return this
    }

    fun setTimeUnitSize(timeUnitSize: Int): CountdownFormatter {
        this.timeUnitSize = timeUnitSize
        return this
    }


    fun setUntilTemplate(untilTemplate: String): CountdownFormatter {
        this.untilTemplate = untilTemplate
        return this
    }


    fun setUntilTemplateId(@StringRes untilTemplateId: Int): CountdownFormatter {
        return this.setUntilTemplate(resources.getString(untilTemplateId))
    }

    /**
     * Short names are written into unitNames only when the argument is true; passing false keeps
     * whatever names are already there.
     */
    fun setUseShortUnit(useShortUnit: Boolean): CountdownFormatter {
        applyShortUnitNames(useShortUnit)
        return this
    }


    /**
     * With false, refreshAndGetDiff still moves the moment forward in memory and skips only the
     * needUpdate flag and MomentManager.saveMoment.
     */
    fun setPersistRecurrent(persistRecurrent: Boolean): CountdownFormatter {
        this.persistRecurrent = persistRecurrent
        return this
    }


    /**
     * Returns signed days from the reference time to targetTime. As side effects, it rolls a
     * passed recurrent moment forward or deletes an expired one-off moment. A positive periodType
     * means every that many days.
     */
    private fun refreshAndGetDiff(): Int {


        val referenceTime = getReferenceTime()
        var diff = Days.daysBetween(referenceTime, targetTime).getDays()
        // daysBetween truncates, so a reference of 23:00 and a target of 01:00 the next day give
        // 0. Because the target is not today, the sign of the seconds difference turns that into
        // 1.
        if (diff == 0 && !DateFormatter.isToday(targetTime)) {
            diff = if (Seconds.secondsBetween(referenceTime, targetTime).getSeconds() > 0) 1 else -1
        }
        val recurrent = moment.periodType

        if (recurrent != 0) {
            // Only passed targets move, and usesAnniversaryMode keeps birthdays and anniversaries
            // fixed unless anniversaryMode is 1.
            if (isTargetPassed() && usesAnniversaryMode()) {
                val today = referenceTime
                var currentTime = targetTime.toLocalDate()


                // Each interval is at least 1. For every n days, the elapsed days are rounded up
                // to a multiple of n: with n = 7, 10 elapsed days give ceil(10 / 7) * 7 = 14, and
                // 7 elapsed days give 7.
                val interval = when (recurrent) {
                    -3 -> Years.yearsBetween(targetTime, today).getYears()
                        .let { if (it < 1) 1 else it } // recurrent yearly
                    -2 -> Months.monthsBetween(targetTime, today).getMonths()
                        .let { if (it < 1) 1 else it } // recurrent monthly
                    -1 -> Weeks.weeksBetween(targetTime, today).getWeeks()
                        .let { if (it < 1) 1 else it } // recurrent weekly
                    else -> abs(Days.daysBetween(targetTime, today).getDays()).let {
                        if (it > recurrent) {
                            (ceil(it.toDouble() / recurrent) * recurrent).toInt()
                        } else {
                            recurrent
                        }
                    }.let { if (it < 1) 1 else it } // recurrent every n days
                }

                val targetDate = moment.targetDate

                // dateType 1 computes the next occurrence in lunar terms from moment.targetDate
                // and converts it back to a solar LocalDate. Other date types add the interval to
                // the solar date of targetTime.
                if (moment.dateType == 1) {
                    var lunar = targetDate.toLunar()
                    val year = lunar.getYear()
                    val month = lunar.getMonth()
                    val day = lunar.getDay()

                    when (recurrent) {
                        -3 -> {
                            // A yearly lunar date is first placed in the lunar year that contains
                            // the reference date.
                            val curYear = today.toSolar().getLunar().getYear()
                            lunar = UnionDateUtil.checkLunar(curYear, month, day, true)
                            val solar = lunar.getSolar()
                            val solarDate = solar.toLocalDate()
                            // take next year's date when this year's has already passed
                            val solarTime: org.joda.time.base.AbstractInstant =
                                if (moment.isAllDay) solarDate.toAllDayDateTime() else solarDate.toDateTime(moment.time)
                            if (!solarTime.isAfterNow()) {
                                lunar = UnionDateUtil.checkLunar(curYear + 1, month, day, true)
                            }

                        }
                        -2 -> {
                            // Adds the interval to the lunar month of the stored date and passes
                            // the resulting month number to UnionDateUtil.checkLunar as it stands.
                            lunar = UnionDateUtil.checkLunar(year, month + interval, day, true)
                        }
                        -1 -> {
                            lunar = lunar.next(7)
                        }
                        else -> {
                            if (recurrent > 0) {
                                lunar = lunar.next(interval)
                            }
                        }
                    }

                    currentTime = lunar.getSolar().toLocalDate()
                } else {
                    when (recurrent) {
                        -1 -> currentTime = currentTime.plusDays(interval * 7)
                        -2 -> currentTime = currentTime.plusMonths(interval)
                        -3 -> currentTime = currentTime.plusYears(interval)
                        else -> {
                            if (recurrent > 0) {
                                currentTime = currentTime.plusDays(interval)
                            }
                        }
                    }
                }

                // The moment is changed in place before any save, so every holder of this Moment
                // sees the new date.
                moment.solarDate = currentTime
                moment.updateAt = DateTime()
                if (persistRecurrent) {
                    moment.needUpdate = true
                    MomentManager.saveMoment(moment)
                }

                // targetTime must be refreshed before recursing; otherwise the recursive call
                // would see the old passed target and move it again. Recursion continues while the
                // target is still passed, one interval step per call.
                updateTargetTime()
                diff = refreshAndGetDiff()

                // A negative result triggers one more refresh, and that call's diff is kept.
                if (diff < 0) {
                    diff = refreshAndGetDiff()
                }
            }
        } else {
            // Uses the wall clock rather than the reference time, so a paused one-off moment past
            // its target is still deleted. expiryAction 1 asks MomentManager to show a badge.
            if (moment.expiryAction != 0 && targetTime.isBeforeNow()) {
                val showBadge = moment.expiryAction == 1
                MomentManager.deleteMoment(context, moment, showBadge)
            }
        }

        return diff
    }

    private fun getReferenceTime(): DateTime {
        // buildPeriod, isTargetPassed and refreshAndGetDiff measure from this, so a set pauseAt
        // replaces DateTime.now() there. getDiffUnits and getPrefixText use DateTime.now() directly.
        return moment.pauseAt ?: DateTime.now()
    }

    /**
     * Birthdays and anniversaries roll forward only when they are not temporary and
     * anniversaryMode is 1, whatever periodType is. Any other type rolls forward whenever
     * periodType is nonzero.
     */
    private fun usesAnniversaryMode(): Boolean {
        return when {
            moment.type == MomentType.BIRTHDAY || moment.type == MomentType.ANNIVERSARY -> !moment.isTemporary() && moment.anniversaryMode == 1
            moment.periodType != 0 -> true
            else -> false
        }
    }

    private fun applyShortUnitNames(useShort: Boolean) {
        this.useShortUnit = useShort

        if (useShort) {
            unitNames.put(todayIndex, context.getString(R.string.count_short_unit_today))
            unitNames.put(yearIndex, context.getString(R.string.count_short_unit_year))
            unitNames.put(monthIndex, context.getString(R.string.count_short_unit_month))
            unitNames.put(weekIndex, context.getString(R.string.count_short_unit_week))
            unitNames.put(dayIndex, context.getString(R.string.count_short_unit_day))
            unitNames.put(hourIndex, context.getString(R.string.count_short_unit_hours))
            unitNames.put(minuteIndex, context.getString(R.string.count_short_unit_minute))
            unitNames.put(secondIndex, context.getString(R.string.count_short_unit_second))
        }
    }


    private fun updateTargetTime() {
        targetTime = moment.getTargetDateTime()
    }

    /**
     * Moves the period one day further in its direction and leaves periods without a days field
     * untouched. The direction comes from the wall clock, not from pauseAt.
     */
    private fun adjustForDirection(period: MutablePeriod) {
        if (period.isSupported(DurationFieldType.days())) {
            period.addDays(if (targetTime.isBeforeNow()) -1 else 1)
        }
    }

    /**
     * roundDaysUp is stored through PreferenceDelegate with a default of false and is shared by
     * every formatter, so changing it affects all instances at once.
     */
    companion object {

        /**
         * 当目标跨天时,此参数将理论周期中的 65432 的天数改为 23456 来匹配用户感受
         */
        var roundDaysUp by PreferenceDelegate("xou4EiCh", false)

        /**
         * Holds the seven field types in order from years down to seconds, filled once in the init
         * block below.
         */
        val DURATION_FIELD_TYPES = ArrayList<DurationFieldType>()

        init {
            DURATION_FIELD_TYPES.add(DurationFieldType.years())
            DURATION_FIELD_TYPES.add(DurationFieldType.months())
            DURATION_FIELD_TYPES.add(DurationFieldType.weeks())
            DURATION_FIELD_TYPES.add(DurationFieldType.days())
            DURATION_FIELD_TYPES.add(DurationFieldType.hours())
            DURATION_FIELD_TYPES.add(DurationFieldType.minutes())
            DURATION_FIELD_TYPES.add(DurationFieldType.seconds())
        }

    }

}
