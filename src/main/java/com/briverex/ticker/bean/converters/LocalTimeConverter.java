/*
 * Converts a Joda LocalTime to an ObjectBox integer column holding milliseconds since midnight,
 * and back again; null maps to null in both directions.
 */
package com.briverex.ticker.bean.converters;

import io.objectbox.converter.PropertyConverter;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;

public class LocalTimeConverter implements PropertyConverter<LocalTime, Integer> {
    @Override
    public Integer convertToDatabaseValue(LocalTime time) {
        if (time == null)
            return null;
        return time.getMillisOfDay();
    }

    @Override
    public LocalTime convertToEntityProperty(Integer value) {
        if (value == null)
            return null;
        // The count is read as a UTC instant, which gives back the same time of day: 48600000
        // becomes 13:30.
        return new LocalTime(value.intValue(), DateTimeZone.UTC);
    }
}
