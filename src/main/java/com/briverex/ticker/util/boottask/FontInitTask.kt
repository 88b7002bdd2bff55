/*
 * Sets the app-wide typeface at startup. TypefaceManager.initialize must come before getInstance.
 * The font path saved in preferences, or fonts/futura_book.ttf if none is saved, is then loaded
 * and made the current typeface.
 */
package com.briverex.ticker.util.boottask

import androidx.preference.PreferenceManager
import com.briverex.ticker.util.TypefaceManager
import startup.StartupTask

class FontInitTask : StartupTask() {
    override fun run() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        TypefaceManager.initialize(context)
        val typefaceName =
            preferences.getString("Ab0kiphi", "fonts/futura_book.ttf")
        TypefaceManager.getInstance().currentTypeface =
            TypefaceManager.getInstance().loadTypeface(typefaceName!!)
    }

    override fun needWait(): Boolean = true
}
