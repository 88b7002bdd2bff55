/*
 * Wraps the dpToPx extension and a Boolean-to-visibility choice; false means GONE, so the view
 * also gives up its space.
 */
package com.briverex.ticker.util

import android.view.View
import com.briverex.ticker.util.ext.dpToPx

/**
 * Converts the sizes an app-widget host reports (dp) into the pixels a widget's bitmaps are drawn at,
 * and a binding's flag into a view's visibility.
 */
object DimensionConverter {
    fun convert(dp: Int): Int = dp.dpToPx()

    fun toVisibility(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE
}
