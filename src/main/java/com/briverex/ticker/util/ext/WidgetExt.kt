/*
 * Colour helpers for app widgets: text colouring of several RemoteViews ids at once, and ARGB
 * integer tweaks. Example: withAlpha(128) on opaque white keeps the RGB bits and sets the top byte
 * to 128. Example: scale(0.5f) on red 200 gives 100, and factors above 1 stop at 255.
 */
package com.briverex.ticker.util.ext

import android.graphics.Color
import android.widget.RemoteViews

/** Gives each text view in [ids] the same [color]. */
fun setTextColors(views: RemoteViews, ids: List<Int>, color: Int) {
    ids.forEach { views.setTextColor(it, color) }
}

/** The colour with its alpha replaced by [alpha] (0..255). */
fun Int.withAlpha(alpha: Int): Int = (this and 0x00FFFFFF) or (alpha.coerceIn(0, 255) shl 24)

/** The colour with red, green and blue multiplied by [factor] (below 1 darker); alpha kept. */
fun Int.scale(factor: Float): Int = Color.argb(
    Color.alpha(this),
    (Color.red(this) * factor).toInt().coerceIn(0, 255),
    (Color.green(this) * factor).toInt().coerceIn(0, 255),
    (Color.blue(this) * factor).toInt().coerceIn(0, 255)
)
