// Stand-in for rtugeek ColorSeekBar (com.github.rtugeek:colorseekbar, not served): a seek bar whose position
// picks a colour, from black through the hues to white.
package com.rtugeek.android.colorseekbar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.SeekBar

class ColorSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SeekBar(context, attrs) {
    init {
        max = 380
    }

    /** 0..9 black, 10..369 the hues, 370..380 white. */
    val color: Int
        get() = when {
            progress < 10 -> Color.BLACK
            progress > 369 -> Color.WHITE
            else -> Color.HSVToColor(floatArrayOf((progress - 10).toFloat(), 1f, 1f))
        }
}
