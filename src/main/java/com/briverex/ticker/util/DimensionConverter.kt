package com.briverex.ticker.util

import com.briverex.ticker.util.ext.dpToPx

/** Converts the sizes an app-widget host reports (dp) into the pixels a widget's bitmaps are drawn at. */
object DimensionConverter {
    fun convert(dp: Int): Int = dp.dpToPx()
}
