package com.briverex.ticker.service.core.config

import android.graphics.Color

/** App-wide look, set at start by the theme-colour boot task and changed from the settings. */
object AppConfig {
    /** Colour of toolbars and headers; the boot task reads it from the preferences. */
    @JvmStatic
    var themeColor: Int = Color.parseColor("#FF2B2F3A")

    /** Background of the pages drawn in the theme colour (the about page): follows [themeColor]. */
    val backgroundColor: Int
        get() = themeColor

    /** Header of the share/import dialogs. */
    val HEADER_COLOR: Int = Color.parseColor("#FF3AA0E8")

    /** Colour of the pickers' chosen values: the theme colour. */
    val theme: Int get() = themeColor
}
