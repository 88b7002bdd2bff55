/*
 * Drives the focus screen of a single time-usage moment under Robolectric. The play button starts
 * the ClockWork timer and FocusService. The stop button ends the session and stores one TimeSpan.
 * The history list and statistics cards read the spans kept in TimeSpanRepository. setUp empties
 * the store and saves the moment, and tearDown stops the shared clock and Koin so the next test
 * starts fresh. Time is moved on by advancing the paused main looper's clock, and anything drawn
 * later is polled with waitUntil.
 */
package com.briverex.ticker.focus

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briverex.ticker.R
import com.briverex.ticker.TestSupport
import com.briverex.ticker.TestSupport.app
import com.briverex.ticker.TestSupport.idle
import com.briverex.ticker.TestSupport.moment
import com.briverex.ticker.api.result.enums.MomentType
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.bean.TimeSpan
import com.briverex.ticker.repository.MomentManager
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.repository.TimeSpanRepository
import com.briverex.ticker.service.FocusService
import com.briverex.ticker.ui.focus.ClockWork
import com.briverex.ticker.ui.focus.FocusActivity
import com.briverex.ticker.ui.focus.StatisticsFragment
import com.github.mikephil.charting.charts.BarChart
import org.joda.time.DateTime
import org.joda.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class FocusTest {
    private lateinit var reading: Moment

    @Before
    fun setUp() {
        TestSupport.syncWorkManager()
        TestSupport.emptyStore()
        // The moment is of the time-usage type because the focus screen is opened for it by id. It
        // is saved after the store is emptied, so each test sees only its own data.
        reading = moment("Reading", DateTime.now()).apply { type = MomentType.TIME_USAGE }
        MomentRepository.save(reading)
    }

    @After
    fun tearDown() {
        // ClockWork is a shared instance that outlives the activity, so a clock left running would
        // carry into the next test.
        ClockWork.getInstance().stop()
        // Stopping Koin lets the next test's application start its own container.
        stopKoin()
    }

    private fun openFocusScreen() =
        Robolectric.buildActivity(FocusActivity::class.java, FocusActivity.intent(app, reading.id)).setup().get()

    private fun FocusActivity.waitUntil(done: FocusActivity.() -> Boolean) {
        // Polls against a ten-second deadline. Each round checks the condition, fails with "timed
        // out" once past the deadline, then calls idle and sleeps 5 ms so that work finishing
        // elsewhere can land.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(5)
        }
    }

    private fun FocusActivity.history() = findViewById<RecyclerView>(R.id.recycler_view)

    /** The data cards in their order on screen: total time, days with focus, records. */
    private fun FocusActivity.card(index: Int) = (findViewById<ViewGroup>(R.id.layout_data).getChildAt(0) as ViewGroup)
        .getChildAt(index).findViewById<TextView>(R.id.tv_value).text.toString()

    /**
     * Builds a span that starts daysAgo days before now and lasts the given minutes, links it to
     * the reading moment, and saves it before returning it. For example, span(2, 60) is one hour
     * starting two days ago.
     */
    private fun span(daysAgo: Int, minutes: Long) = TimeSpan().apply {
        startAt = Calendar.getInstance().apply { timeInMillis = DateTime.now().minusDays(daysAgo).millis }
        duration = Duration.standardMinutes(minutes)
        moment.target = reading
    }.also { TimeSpanRepository.save(it) }

    /**
     * Moves the paused main looper's clock forward by the given minutes and runs every task due in
     * that time, so the running clock sees that much time pass.
     */
    private fun advance(minutes: Long) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(minutes))

    @Test
    fun focusStartedPausedAndStoppedSavesOneSpanOfTheTimeFocused() {
        val screen = openFocusScreen()
        screen.findViewById<View>(R.id.fab).performClick()   // start
        assertTrue(ClockWork.getInstance().isStarted())
        // The start click must also have asked to start FocusService.
        assertEquals(FocusService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        advance(20)
        screen.findViewById<View>(R.id.fab).performClick()   // pause
        // The ten paused minutes are expected to add nothing to the stored time.
        advance(10)
        screen.findViewById<View>(R.id.fab).performClick()   // go on
        advance(5)
        screen.findViewById<View>(R.id.btn_stop).performClick()

        assertFalse(ClockWork.getInstance().isStarted())
        // 20 running minutes before the pause plus 5 after it give 25. single() also fails if the
        // pause split the session into two spans or if no span was saved.
        assertEquals(25L, TimeSpanRepository.findByMomentId(reading.id).single().duration.standardMinutes)
        screen.waitUntil { history().adapter!!.itemCount == 1 }
    }

    @Test
    fun historyListsTheSpansAndDeletesOne() {
        span(0, 30)
        span(1, 10)
        val screen = openFocusScreen()
        // Polled because the list is filled after the activity is set up, not during setup.
        screen.waitUntil { history().adapter!!.itemCount == 2 }
        // The assertion below expects the 10-minute span to remain, so position 0 must hold
        // today's 30-minute span.
        screen.history().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_delete).performClick()
        screen.waitUntil { history().adapter!!.itemCount == 1 }
        assertEquals(10L, TimeSpanRepository.findByMomentId(reading.id).single().duration.standardMinutes)
    }

    @Test
    fun statisticsTotalsInsistDaysAndPerDayBars() {
        span(0, 30)
        span(0, 15)
        span(2, 60)
        span(10, 20)
        val screen = openFocusScreen()
        screen.waitUntil { card(2) == "4" }     // records
        // 30 + 15 + 60 + 20 = 125 minutes, and 125 / 60 ≈ 2.08 hours, shown with one decimal as
        // 2.1.
        assertEquals("2.1", screen.card(0))   // total time: 125 minutes in hours
        // The spans fall on today, two days ago and ten days ago, which gives three distinct days.
        assertEquals("3", screen.card(1))     // days with focus
        // Of the statistics fragments, the one whose "days" argument is 7 draws the last week.
        val week = screen.supportFragmentManager.fragments.filterIsInstance<StatisticsFragment>()
            .first { it.requireArguments().getInt("days") == 7 }
        screen.waitUntil { (week.view as BarChart).data != null }
        val bars = (week.view as BarChart).data!!.dataSets.single().entries.map { it.y }
        // Seven bars run from six days ago to today. Index 4 is two days ago with 60, index 6 is
        // today with 30 + 15 = 45, and the span from ten days ago falls outside the week.
        assertEquals(listOf(0f, 0f, 0f, 0f, 60f, 0f, 45f), bars)
    }

    @Test
    fun deletingTheFocusedMomentStopsTheService() {
        openFocusScreen().findViewById<View>(R.id.fab).performClick()
        // Deleting the moment while its focus session runs must stop both the clock and the
        // service that the click started.
        MomentManager.deleteMoment(app, reading)
        assertFalse(ClockWork.getInstance().isStarted())
        assertEquals(FocusService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }
}
