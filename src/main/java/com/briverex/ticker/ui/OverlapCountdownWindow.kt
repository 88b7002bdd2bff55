/*
 * A process-wide singleton whose show reads a stored integer setting (default 0) and shows the
 * FocusController window only when it equals 1.
 */
package com.briverex.ticker.ui

import com.briverex.ticker.PreferenceDelegate

/** The floating countdown window as the refresh pass sees it: shown again, with fresh countdowns, while switched on. */
class OverlapCountdownWindow private constructor() {

    fun show() {
        val status by PreferenceDelegate("riteiqu1yooM", 0)
        if (status == 1) FocusController.getInstance().show()
    }

    companion object {
        /**
         * Created eagerly; the private constructor leaves getInstance as the only access.
         */
        private val instance = OverlapCountdownWindow()

        @JvmStatic
        fun getInstance(): OverlapCountdownWindow = instance
    }
}
