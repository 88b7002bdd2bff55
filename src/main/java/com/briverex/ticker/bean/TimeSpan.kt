/*
 * Persists one span with a start, a finish and a duration, each stored as a Long through a
 * converter, and a to-one link to its Moment. WebTimeSpan carries the same values in TimeSpanApi.
 */
package com.briverex.ticker.bean

import com.briverex.ticker.bean.converters.CalendarConverter
import com.briverex.ticker.bean.converters.DurationConverter
import io.objectbox.BoxStore
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne
import org.joda.time.Duration
import java.util.Calendar

/** A stretch of focused time spent on a moment. */
@Entity
class TimeSpan {
    @Id
    var id: Long = 0
    var uuid: String? = null
    /**
     * Stored on its own, not computed from startAt and finishAt, so changing one does not change
     * the others.
     */
    @Convert(converter = DurationConverter::class, dbType = Long::class)
    var duration: Duration = Duration.ZERO
    @Convert(converter = CalendarConverter::class, dbType = Long::class)
    var startAt: Calendar = Calendar.getInstance()
    @Convert(converter = CalendarConverter::class, dbType = Long::class)
    var finishAt: Calendar = Calendar.getInstance()
    /** Whether the server has this span. */
    var sync: Boolean = false
    var moment: ToOne<Moment> = ToOne(this, TimeSpan_.moment)

    @JvmField
    @Transient
    var __boxStore: BoxStore? = null
}
