/*
 * Holds one row's settings for AboutPage to read when it builds the page. Every setter returns the
 * element so calls chain, and unset fields mean no icon (0), no tint (null) and no tap action.
 */
package com.briverex.ticker.ui.about

import android.content.Intent
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/** One row of an [AboutPage]: icon and title; a tap runs the click listener, or else starts [intent]. */
class Element {
    internal var text: String? = null
    @DrawableRes
    internal var icon: Int = 0
    @ColorInt
    internal var tint: Int? = null
    internal var click: View.OnClickListener? = null
    var intent: Intent? = null

    fun setTitle(title: String) = apply { text = title }

    fun setIconResource(@DrawableRes icon: Int) = apply { this.icon = icon }

    fun setIconTint(@ColorInt color: Int) = apply { tint = color }

    fun setOnClickListener(listener: View.OnClickListener) = apply { click = listener }
}
