/*
 * Wraps DBBox.calendarEventBox in a singleton with calls to look up, save and delete events.
 * Saving sets updateAt before writing, and lookups return null when no event has the id.
 */
package com.briverex.ticker.repository

import com.briverex.ticker.bean.CalendarEvent
import com.briverex.ticker.db.DBBox

object CalendarEventRepository {

    fun hasEvent(id: Long): Boolean {
        // Ids below 1 return false without touching the store, so 0 and negative ids count as
        // absent.
        if (id < 1L) return false
        return DBBox.calendarEventBox.get(id) != null
    }

    fun findEvent(id: Long): CalendarEvent? {
        return DBBox.calendarEventBox.get(id)
    }

    fun loadEvent(id: Long): CalendarEvent? {
        return DBBox.calendarEventBox.get(id)
    }

    fun saveEvent(calendarEvent: CalendarEvent): Long {
        // Every save stamps updateAt with the current time, so callers do not set it themselves.
        calendarEvent.updateAt = org.joda.time.DateTime()
        return DBBox.calendarEventBox.put(calendarEvent)
    }

    fun deleteEvent(id: Long) {
        DBBox.calendarEventBox.remove(id)
    }

    fun removeEvent(event: CalendarEvent?) {
        DBBox.calendarEventBox.remove(event)
    }

    fun deleteAllEvents() {
        DBBox.calendarEventBox.removeAll()
    }
}
