/*
 * Lets ObjectBox keep Joda DateTime values in a long column. Reading builds a DateTime from the
 * stored millis in the default time zone, and null maps to null both ways.
 */
package com.briverex.ticker.bean.converters

import io.objectbox.converter.PropertyConverter
import org.joda.time.DateTime

/** Stores a DateTime as epoch millis; null stays null. */
class DateTimeConverter : PropertyConverter<DateTime?, Long?> {
    override fun convertToEntityProperty(databaseValue: Long?): DateTime? = databaseValue?.let { DateTime(it) }
    override fun convertToDatabaseValue(entityProperty: DateTime?): Long? = entityProperty?.millis
}
