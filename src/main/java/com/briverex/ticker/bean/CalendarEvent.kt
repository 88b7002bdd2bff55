/*
 * Persists, per moment, a record of its system calendar entry. It holds creation and update times
 * stored as Longs, and the calendar's event id.
 */
package com.briverex.ticker.bean

import com.briverex.ticker.bean.converters.DateTimeConverter
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import org.joda.time.DateTime

/** A moment written to the system calendar; the id is the moment's id. */
@Entity
class CalendarEvent {
    /**
     * Assignable, so ObjectBox keeps the id set in code instead of assigning one.
     */
    @Id(assignable = true)
    var id: Long = 0
    /** Not stored: the moment is found again by [id]. */
    @Transient
    var moment: Moment? = null
    @Convert(converter = DateTimeConverter::class, dbType = Long::class)
    var createAt: DateTime? = null
    @Convert(converter = DateTimeConverter::class, dbType = Long::class)
    var updateAt: DateTime? = null
    /** The id of the event in the system calendar, once written. */
    var eventId: Long? = null
}
