/*
 * ObjectBox calls these two functions on every write and read of the property. Writing builds the
 * string from the seven shown-unit flags, and reading hands the string back to
 * CountdownFormat.fromString.
 */
package com.briverex.ticker.bean.converters

import com.briverex.ticker.bean.CountdownFormat
import io.objectbox.converter.PropertyConverter

/** Stores the shown units as their pattern letters ("yMwdHms"), the form CountdownFormat.fromString reads. */
class CountdownFormatConverter : PropertyConverter<CountdownFormat?, String?> {
    override fun convertToEntityProperty(databaseValue: String?): CountdownFormat? =
        databaseValue?.let { CountdownFormat.fromString(it) }

    override fun convertToDatabaseValue(entityProperty: CountdownFormat?): String? = entityProperty?.run {
        // The flags are listed in the same order as CountdownFormat.LETTERS, so index i picks that
        // unit's letter. With only day and hour shown, the letters at indices 3 and 4 are kept;
        // with nothing shown, the result is an empty string.
        listOf(isShowYear, isShowMonth, isShowWeek, isShowDay, isShowHour, isShowMinute, isShowSecond)
            .mapIndexedNotNull { i, shown -> if (shown) CountdownFormat.LETTERS[i] else null }
            .joinToString("")
    }
}
