/*
 * Lets ObjectBox keep Joda LocalDate values in a long column, with null mapped to null both ways.
 */
package com.briverex.ticker.bean.converters

import io.objectbox.converter.PropertyConverter
import org.joda.time.LocalDate

/** Stores a LocalDate as the millis of its start of day in the default zone (what the queries compare with). */
class LocalDateConverter : PropertyConverter<LocalDate?, Long?> {
    /**
     * Reading turns the millis back into a date in the default zone, so a value written as that
     * zone's midnight reads back as the same date.
     */
    override fun convertToEntityProperty(databaseValue: Long?): LocalDate? = databaseValue?.let { LocalDate(it) }
    override fun convertToDatabaseValue(entityProperty: LocalDate?): Long? = entityProperty?.toDateTimeAtStartOfDay()?.millis
}
