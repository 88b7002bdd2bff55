/*
 * Derives display strings, progress and ordering for Moment records from their target day and
 * optional time. getTargetDateTime is the base for the time string, the progress and the
 * nearest-first sort. Other helpers fill the identity and timestamps of new or received moments,
 * and inspect and trim Joda periods for countdown display.
 */
package com.briverex.ticker.util.ext

import com.blankj.utilcode.util.Utils
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.util.MomentNotificationManager
import org.joda.time.DateTime
import org.joda.time.DurationFieldType
import org.joda.time.LocalDate
import org.joda.time.MutablePeriod
import org.joda.time.format.DateTimeFormat
import java.util.UUID
import kotlin.math.abs

/** The day at its start, the instant an all-day moment stands for. */
fun LocalDate.toAllDayDateTime(): DateTime = toDateTimeAtStartOfDay()

/** The moment's target: its day at its time, or at the start of the day when all day. */
fun Moment.getTargetDateTime(): DateTime =
    if (time == null) targetDate.toAllDayDateTime() else targetDate.toDateTime(time)

/** When the moment starts, what its reminders count back from. */
fun startDateTime(moment: Moment): DateTime = moment.getTargetDateTime()

/**
 * All-day moments print only the date, since their time would always read 00:00.
 */
fun Moment.getTargetTimeString(): String =
    getTargetDateTime().toString(if (time == null) "yyyy-MM-dd" else "yyyy-MM-dd HH:mm")

/**
 * Formats targetDate alone, so the time of day never appears.
 */
fun Moment.formatDate(): String = DateTimeFormat.forPattern("yyyy-MM-dd").print(targetDate)

/** A moment not stored yet (a preview or an import in progress): it is never advanced in the box. */
fun Moment.isTemporary(): Boolean = id <= 0L

/**
 * Overwrites any existing uuid with a new random one.
 */
fun Moment.generateNewUUID() {
    uuid = UUID.randomUUID().toString()
}

/** Fills what a new moment needs: a uuid, creation times and, when unset, today as its day. */
fun Moment.setDefaults() {
    generateNewUUID()
    createAt = DateTime.now()
    // updateAt takes the same instant, so on a new moment the two are exactly equal.
    updateAt = createAt
    // solarDate is filled only when unset, so a day chosen before this call is kept.
    if (solarDate == null) solarDate = LocalDate.now()
}

/** Makes a moment received from someone else this user's own: it keeps the source's uuid in sourceUuid. */
fun Moment.prepareForSave() {
    // The first copy keeps the source's uuid. A moment that already carries a sourceUuid keeps it,
    // so copies of copies still point to the first source.
    if (sourceUuid == null) sourceUuid = uuid
    generateNewUUID()
    createAt = DateTime.now()
    updateAt = createAt
}

/**
 * Percent (0..100) of the way from the moment's start (startDate, else createAt) to its target;
 * with [remaining] the part still to go.
 */
fun Moment.progressOf(remaining: Boolean): Float {
    // With neither startDate nor createAt there is nothing to measure from, so the progress reads
    // as 0 done, or 100 remaining.
    val start = startDate?.toAllDayDateTime() ?: createAt ?: return if (remaining) 100f else 0f
    val total = getTargetDateTime().millis - start.millis
    // Example: a start at 0 ms, a target at 1000 and now at 250 give 25. A target at or before the
    // start counts as fully done, and a now past the target is capped at 100.
    val done = if (total <= 0) 100f else ((DateTime.now().millis - start.millis) * 100f / total).coerceIn(0f, 100f)
    return if (remaining) 100f - done else done
}

/** Sorts in place: 2 = nearest target (before or after now) first; otherwise by position. */
fun MutableList<Moment>.sortMoments(order: Int) {
    val now = DateTime.now().millis
    // Example: with now at 100, targets at 90 and 130 sort as 90 (10 away), then 130 (30 away).
    // sortBy is stable, so equal distances keep their order.
    if (order == 2) sortBy { abs(it.getTargetDateTime().millis - now) } else sortBy { it.position }
}

/**
 * Weeks count as date values, so a period holding only time fields returns false.
 */
fun MutablePeriod.hasDateValues(): Boolean = years != 0 || months != 0 || weeks != 0 || days != 0

fun MutablePeriod.hasTimeValues(): Boolean = hours != 0 || minutes != 0 || seconds != 0 || millis != 0

/**
 * True when the period type can hold hours, minutes or seconds, even if their values are zero.
 */
fun MutablePeriod.supportsTimeFields(): Boolean =
    periodType.isSupported(DurationFieldType.hours()) || periodType.isSupported(DurationFieldType.minutes()) ||
        periodType.isSupported(DurationFieldType.seconds())

/** Drops the milliseconds, which no countdown shows. */
fun MutablePeriod.roundPeriod() {
    // Millis is set only when the type supports it, because Joda throws when an unsupported field
    // is set.
    if (periodType.isSupported(DurationFieldType.millis())) millis = 0
}

/** The moment's approaching-event notice is going out: recorded with the app's analytics. */
fun Moment.onApproachingNotified() {
    // Only the action name is recorded, with the application context; the moment itself is not
    // passed.
    MomentNotificationManager.recordAction(Utils.getApp(), "APPROACHING_NOTIFIED")
}
