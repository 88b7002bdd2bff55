/*
 * Lets ObjectBox keep Joda Duration values in a long column. The round trip keeps the exact length
 * in milliseconds, and null maps to null both ways.
 */
package com.briverex.ticker.bean.converters

import io.objectbox.converter.PropertyConverter
import org.joda.time.Duration

/** Stores a Duration as millis. */
class DurationConverter : PropertyConverter<Duration?, Long?> {
    override fun convertToEntityProperty(databaseValue: Long?): Duration? = databaseValue?.let { Duration(it) }
    override fun convertToDatabaseValue(entityProperty: Duration?): Long? = entityProperty?.millis
}
