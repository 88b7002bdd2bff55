/*
 * Keeps moments in step with the device calendar through the calendar provider. saveEvent updates
 * a known event id while that row still exists, and otherwise inserts into the first calendar the
 * app may write to. It returns the id the caller keeps for the next save or delete. findCalendars
 * and findEvents read calendars and upcoming events for an import. removeCalendarEvents deletes
 * every event whose id is stored in DBBox.calendarEventBox. Each cursor is read in full inside
 * use, so it is closed before the list is returned.
 */
package com.briverex.ticker.util

import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract
import com.briverex.ticker.bean.SimpleCalendarEvent
import com.briverex.ticker.db.DBBox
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
            // An all-day event ends one day after its start, and a timed one an hour later: a
            // start at 09:00 gives an end at 10:00.
            put(CalendarContract.Events.DTEND, (if (allDay) start.plusDays(1) else start.plusHours(1)).millis)
            put(CalendarContract.Events.ALL_DAY, if (allDay) 1 else 0)
            // The calendar provider keeps all-day events in UTC. Timed events take the device's
            // current zone.
            put(CalendarContract.Events.EVENT_TIMEZONE, if (allDay) "UTC" else TimeZone.getDefault().id)
        }
        if (eventId != null) {
            val uri = CalendarContract.Events.CONTENT_URI.buildUpon().appendPath(eventId.toString()).build()
            // update returns the number of rows changed. 0 means the event is gone, so a new one
            // is inserted below with the same values.
            if (context.contentResolver.update(uri, values, null, null) > 0) return eventId
        }
        // Only an insert needs the calendar id, so it is looked up after the update attempt. With
        // no writable calendar the whole save returns null.
        values.put(CalendarContract.Events.CALENDAR_ID, findWritableCalendar(context) ?: return null)
        // The provider answers with the new row's URI, whose last path segment is the event id.
        return context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)?.lastPathSegment?.toLong()
    }

    /** Removes the event; returns how many rows went (0 when there was no event). */
    fun deleteEvent(context: Context, eventId: Long?): Int {
        // A moment that never had an event has no id, so nothing is asked of the provider.
        if (eventId == null) return 0
        val uri = CalendarContract.Events.CONTENT_URI.buildUpon().appendPath(eventId.toString()).build()
        return context.contentResolver.delete(uri, null, null)
    }

    /** A calendar of the device, as the import lists it. */
    class CalendarInfo(val id: Long, val name: String)

    /**
     * Lists every calendar, writable or not, in the provider's order. A missing display name
     * becomes an empty string, and a null cursor gives an empty list.
     */
    fun findCalendars(context: Context): List<CalendarInfo> =
        context.contentResolver.query(CalendarContract.Calendars.CONTENT_URI,
            arrayOf(CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME), null, null, null)
            ?.use { c -> generateSequence { if (c.moveToNext()) CalendarInfo(c.getLong(0), c.getString(1).orEmpty()) else null }.toList() }
            ?: emptyList()

    /** The events of the calendar from today on, the soonest first. */
    fun findEvents(context: Context, calendarId: Int): List<SimpleCalendarEvent> =
        context.contentResolver.query(CalendarContract.Events.CONTENT_URI,
            arrayOf(CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART),
            "${CalendarContract.Events.CALENDAR_ID} = ? AND ${CalendarContract.Events.DTSTART} >= ?",
            arrayOf(calendarId.toString(), DateTime.now().withTimeAtStartOfDay().millis.toString()),
            "${CalendarContract.Events.DTSTART} ASC")
            ?.use { c ->
                generateSequence {
                    // The sequence ends at the first null, which comes when moveToNext returns
                    // false. toList runs inside use because the lazy sequence could not read a
                    // closed cursor.
                    if (!c.moveToNext()) null
                    else DateTime(c.getLong(1)).let { SimpleCalendarEvent(c.getString(0).orEmpty(), it.toString("yyyy-MM-dd HH:mm"), it) }
                }.toList()
            } ?: emptyList()

    /** Removes from the system calendar every event the app put there for a moment. */
    fun removeCalendarEvents(context: Context) {
        // Only the provider rows are deleted, and the records in calendarEventBox stay as they
        // are. A record whose event is already gone just deletes 0 rows.
        DBBox.calendarEventBox.all.forEach { deleteEvent(context, it.eventId) }
    }
}
