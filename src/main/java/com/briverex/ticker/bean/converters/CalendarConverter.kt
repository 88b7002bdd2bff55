/*
 * Converts a Calendar to and from epoch milliseconds for ObjectBox, passing null through in both
 * directions.
 */
package com.briverex.ticker.bean.converters

import io.objectbox.converter.PropertyConverter
import java.util.Calendar

/** Stores a Calendar as epoch millis. */
class CalendarConverter : PropertyConverter<Calendar?, Long?> {
    /**
     * The rebuilt Calendar has the device's default zone and locale, so only the instant survives.
     */
    override fun convertToEntityProperty(databaseValue: Long?): Calendar? =
        databaseValue?.let { Calendar.getInstance().apply { timeInMillis = it } }
    override fun convertToDatabaseValue(entityProperty: Calendar?): Long? = entityProperty?.timeInMillis
}
