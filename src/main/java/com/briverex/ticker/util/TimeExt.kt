/*
 * Joda-Time formatting and Long absolute-value extensions used across the app.
 */
package com.briverex.ticker.util

import org.joda.time.DateTime

/** The time of day as HH:mm:ss. */
fun DateTime.printHHmmss(): String = toString("HH:mm:ss")

fun Long.abs(): Long = kotlin.math.abs(this)
