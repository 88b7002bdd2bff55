package com.briverex.ticker.bean

import org.joda.time.DateTime

/** An event read from the system calendar, before it is imported as a moment. */
data class SimpleCalendarEvent(val name: String, val timeString: String, val startTime: DateTime)
