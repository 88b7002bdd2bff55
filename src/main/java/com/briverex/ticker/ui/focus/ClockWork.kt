/*
 * Keeps one focus timer for the whole process, reached through getInstance. Focused time is
 * measured with elapsedRealtime, so changes to the wall clock do not affect it; the Calendar start
 * is kept only for the saved span. Calls go in the order start, any number of pause and resume
 * pairs, then stop. pause and resume are ignored when the clock is in the wrong state.
 */
package com.briverex.ticker.ui.focus

import android.os.SystemClock
import com.briverex.ticker.bean.TimeSpan
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.repository.TimeSpanRepository
import org.joda.time.Duration
import java.util.Calendar

/**
 * The focus timer's clock: which moment it times, whether it runs or is paused, and the time focused so far. Stopping
 * it saves that time as one [TimeSpan] of the moment.
 */
class ClockWork private constructor() {

    /**
     * It is -1 while nothing is timed; stop puts it back to -1.
     */
    var momentId: Long = -1L
    private var started = false
    private var paused = false
    private var startAt: Calendar = Calendar.getInstance()
    /** Time focused before the current run (the runs between pauses add up). */
    private var focused = 0L
    /**
     * This is the elapsedRealtime at which the current run began, and it only counts while the
     * clock is not paused.
     */
    private var runningSince = 0L

    fun isStarted(): Boolean = started

    fun isPaused(): Boolean = paused

    /** Starts timing [momentId]; a clock already running for another moment is stopped (and saved) first. */
    fun start(momentId: Long) {
        if (started) stop()
        this.momentId = momentId
        started = true
        paused = false
        startAt = Calendar.getInstance()
        focused = 0L
        runningSince = SystemClock.elapsedRealtime()
    }

    fun pause() {
        // The current run is added once; a second pause without a resume is ignored, so the run is
        // never counted twice.
        if (started && !paused) {
            focused += SystemClock.elapsedRealtime() - runningSince
            paused = true
        }
    }

    fun resume() {
        if (started && paused) {
            // Only a new run start is taken, so the paused gap never enters the total.
            runningSince = SystemClock.elapsedRealtime()
            paused = false
        }
    }

    /** The time focused since the start, pauses left out. */
    fun elapsedMillis(): Long = when {
        !started -> 0L
        paused -> focused
        else -> focused + SystemClock.elapsedRealtime() - runningSince
    }

    /** Ends the timing; the time focused is saved as a span of the moment while the moment is still stored. */
    fun stop(): TimeSpan? {
        if (!started) return null
        // This is read before the flags are cleared, because elapsedMillis returns 0 once started
        // is false.
        val duration = elapsedMillis()
        val moment = MomentRepository.findById(momentId)
        started = false
        paused = false
        momentId = -1L
        // The clock is reset even when nothing is saved; a moment that no longer exists, or zero
        // focused time, gives null.
        if (moment == null || duration <= 0L) return null
        return TimeSpan().also {
            it.startAt = startAt
            it.finishAt = Calendar.getInstance()
            // The duration holds only the focused milliseconds, so it is shorter than finishAt
            // minus startAt whenever the clock was paused.
            it.duration = Duration(duration)
            it.moment.target = moment
            TimeSpanRepository.save(it)
        }
    }

    companion object {
        /**
         * Created once with the companion object and shared by every caller of getInstance.
         */
        private val instance = ClockWork()

        @JvmStatic
        fun getInstance(): ClockWork = instance
    }
}
