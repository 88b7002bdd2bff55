/*
 * Numeric helpers for screen-unit conversion, color alpha, percent text and random numbers.
 */
package com.briverex.ticker.util.ext

import android.content.res.Resources
import android.graphics.Color
import java.util.Random
import kotlin.math.roundToInt

fun Int.pxToSp() = (this / Resources.getSystem().displayMetrics.scaledDensity).roundToInt()

fun Int.alphaOf() = Color.alpha(this)

/**
 * Scales by 100 and rounds to a whole percent, so 0.256 gives "26%".
 */
fun Double.formatPercent(): String = String.format("%.0f%%", this * 100)

/**
 * The result lies in 0 until the receiver, and a non-positive receiver throws.
 */
fun Int.randomInt() = Random().nextInt(this)

fun Int.dpToPx() = (this * Resources.getSystem().displayMetrics.density).roundToInt()
