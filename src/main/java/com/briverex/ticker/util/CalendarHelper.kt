package com.briverex.ticker.util

import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract
import org.joda.time.DateTime
import java.util.TimeZone

/** Moments as events of the system calendar (calendar provider). */
object CalendarHelper {

    /** The first calendar the app may write to, or null when there is none. */
    private fun findWritableCalendar(context: Context): Long? =
        context.contentResolver.query(CalendarContract.Calendars.CONTENT_URI,
            arrayOf(CalendarContract.Calendars._ID),
            "${CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL} >= ${CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR}",
            null, null)?.use { if (it.moveToFirst()) it.getLong(0) else null }

    /**
     * Writes an event of one hour (or all day) at [start]: updates [eventId] when it still exists, else inserts a new
     * one. Returns the event's id, or null when no calendar can take it.
     */
    fun saveEvent(context: Context, eventId: Long?, title: String?, note: String?, start: DateTime, allDay: Boolean): Long? {
        val values = ContentValues().apply {
            put(CalendarContract.Events.TITLE, title)
            put(CalendarContract.Events.DESCRIPTION, note)
            put(CalendarContract.Events.DTSTART, start.millis)
            put(CalendarContract.Events.DTEND, (if (allDay) start.plusDays(1) else start.plusHours(1)).millis)
            put(CalendarContract.Events.ALL_DAY, if (allDay) 1 else 0)
            put(CalendarContract.Events.EVENT_TIMEZONE, if (allDay) "UTC" else TimeZone.getDefault().id)
        }
        if (eventId != null) {
            val uri = CalendarContract.Events.CONTENT_URI.buildUpon().appendPath(eventId.toString()).build()
            if (context.contentResolver.update(uri, values, null, null) > 0) return eventId
        }
        values.put(CalendarContract.Events.CALENDAR_ID, findWritableCalendar(context) ?: return null)
        return context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)?.lastPathSegment?.toLong()
    }

    /** Removes the event; returns how many rows went (0 when there was no event). */
    fun deleteEvent(context: Context, eventId: Long?): Int {
        if (eventId == null) return 0
        val uri = CalendarContract.Events.CONTENT_URI.buildUpon().appendPath(eventId.toString()).build()
        return context.contentResolver.delete(uri, null, null)
    }
}
