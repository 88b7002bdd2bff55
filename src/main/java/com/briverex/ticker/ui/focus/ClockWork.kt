package com.briverex.ticker.ui.focus

/**
 * The focus timer's clock: which moment it times and whether it runs. Minimal (issue 7): only the members the
 * refresh pass and MomentManager use; the focus screens (issue 9) start it.
 */
class ClockWork private constructor() {

    var momentId: Long = -1L
    private var started = false

    fun isStarted(): Boolean = started

    fun stop() {
        started = false
        momentId = -1L
    }

    companion object {
        private val instance = ClockWork()

        @JvmStatic
        fun getInstance(): ClockWork = instance
    }
}
