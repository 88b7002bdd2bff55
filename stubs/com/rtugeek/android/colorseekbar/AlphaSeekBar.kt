// Stand-in for rtugeek AlphaSeekBar (com.github.rtugeek:colorseekbar, not served): a seek bar over the opacity
// 0..255.
package com.rtugeek.android.colorseekbar

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

class AlphaSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SeekBar(context, attrs) {
    init {
        max = 255
    }
}
