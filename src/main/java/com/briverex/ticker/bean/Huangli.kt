/*
 * Persists one row per day with a nullable status, keyed by a local date stored as a Long.
 */
package com.briverex.ticker.bean

import com.briverex.ticker.bean.converters.LocalDateConverter
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import org.joda.time.LocalDate

/** One almanac day; status 1 marks a holiday. */
@Entity
class Huangli {
    @Id
    var id: Long = 0
    /**
     * Indexed for lookups by day.
     */
    @Index
    @Convert(converter = LocalDateConverter::class, dbType = Long::class)
    var localDate: LocalDate = LocalDate()
    var status: Int? = null
}
