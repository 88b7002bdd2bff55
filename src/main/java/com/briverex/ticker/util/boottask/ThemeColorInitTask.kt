/*
 * Applies the saved UI mode, then sets AppConfig.themeColor at startup. In night mode the color is
 * always black_space_shuttle_2, and any saved color is ignored. Otherwise the color saved in the
 * default preferences is used, with black_space_shuttle as the fallback.
 */
package com.briverex.ticker.util.boottask

import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.briverex.ticker.R
import com.briverex.ticker.service.core.config.AppConfig
import com.briverex.ticker.util.ext.isNightMode
import com.briverex.ticker.util.ext.setNightMode
import startup.StartupTask

class ThemeColorInitTask : StartupTask() {

    override fun run() {
        // the UI mode chosen in the preferences applies from the start
        setNightMode(PreferenceManager.getDefaultSharedPreferences(context)
            .getString(context.getString(R.string.key_pref_ui_mode), "-1")!!.toInt())
        if (context.isNightMode()) {
            AppConfig.themeColor = ContextCompat.getColor(
                    context,
                    R.color.black_space_shuttle_2
            )
        } else {
            // This is the same default preferences instance read above, fetched again here.
            val sp = PreferenceManager.getDefaultSharedPreferences(context)
            AppConfig.themeColor = sp.getInt(
                    "Eij3neis6ma9",
                    ContextCompat.getColor(
                            context,
                            R.color.black_space_shuttle
                    )
            )
        }
    }

    override fun needWait(): Boolean = true
}
