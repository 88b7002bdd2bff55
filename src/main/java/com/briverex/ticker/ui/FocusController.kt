package com.briverex.ticker.ui

import com.briverex.ticker.bean.Moment

/**
 * The floating focus view's controller. Minimal (issue 7): only the moment it shows and [reset], which
 * MomentManager uses when that moment is deleted; the floating view itself is issue 9's.
 */
class FocusController private constructor() {

    private var moment: Moment? = null

    /** The moment in the focus view; an unsaved blank one (id 0) when none is. */
    fun getMoment(): Moment = moment ?: Moment()

    fun reset() {
        moment = null
    }

    companion object {
        private val instance = FocusController()

        @JvmStatic
        fun getInstance(): FocusController = instance
    }
}
