/*
 * Persists a reminder as an ObjectBox entity with a to-one link to its Moment; duration and
 * nextTime are stored as Longs through converters.
 */
package com.briverex.ticker.bean

import com.briverex.ticker.bean.converters.DateTimeConverter
import com.briverex.ticker.bean.converters.DurationConverter
import io.objectbox.BoxStore
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne
import org.joda.time.DateTime
import org.joda.time.Duration

/** A reminder for a moment, [duration] before its start. */
@Entity
class Alert {
    @Id
    var id: Long = 0
    var moment: ToOne<Moment> = ToOne(this, Alert_.moment)
    @Convert(converter = DurationConverter::class, dbType = Long::class)
    var duration: Duration = Duration.ZERO
    @Convert(converter = DateTimeConverter::class, dbType = Long::class)
    var nextTime: DateTime = DateTime(0)
    var content: String? = null

    @JvmField
    @Transient
    var __boxStore: BoxStore? = null
}
