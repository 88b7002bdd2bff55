/*
 * Checks two widget rules under Robolectric: ProgressTable's elapsed share of the day, week, month
 * and year at a fixed Joda clock, and a widget moving to another active moment once its own is
 * marked deleted.
 */
package com.briverex.ticker.widget

import android.appwidget.AppWidgetManager
import android.widget.TextView
import com.briverex.ticker.R
import com.briverex.ticker.TestSupport
import com.briverex.ticker.TestSupport.app
import com.briverex.ticker.TestSupport.moment
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.repository.WidgetRepository
import com.briverex.ticker.util.ProgressTable
import com.briverex.ticker.widget.small.SmallWidgetProvider
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetRulesTest {

    @Test
    fun progressOfDayWeekMonthAndYear() {
        DateTimeUtils.setCurrentMillisFixed(DateTime(2025, 1, 8, 12, 0).millis)   // a Wednesday, noon
        try {
            // Wednesday noon gives 0.5 of the day, 2.5 of the 7 week days counted from Monday, 7.5
            // of January's 31 days and 7.5 of the year's 365 days.
            val p = ProgressTable.calculateProgress(listOf(0, 1, 2, 3, 9))
            assertEquals(0.5f, p[0]!!, 1e-4f)
            assertEquals(2.5f / 7, p[1]!!, 1e-4f)
            assertEquals(7.5f / 31, p[2]!!, 1e-4f)
            assertEquals(7.5f / 365, p[3]!!, 1e-4f)
            assertEquals(4, p.size)   // an unknown type is left out
        } finally {
            // Restores the real clock even when an assert fails, so later tests run on system
            // time.
            DateTimeUtils.setCurrentMillisSystem()
        }
    }

    @Test
    fun widgetWhoseMomentWasDeletedShowsTheFirstActiveOne() {
        TestSupport.emptyStore()
        val gone = moment("Gone", DateTime.now().plusDays(1))
        val next = moment("Next", DateTime.now().plusDays(2))
        val manager = AppWidgetManager.getInstance(app)
        // Robolectric's shadow creates the widget, and its provider binds it to Gone.
        val id = shadowOf(manager).createWidget(SmallWidgetProvider::class.java, R.layout.widget_moment)
        assertEquals(gone.id, WidgetRepository.findByIntId(id)!!.moment.targetId)
        // This only marks Gone deleted; updateAllWidget must then move the widget to Next and
        // redraw its title.
        gone.deleteAt = DateTime.now()
        MomentRepository.save(gone)
        WidgetTools.updateAllWidget(app)
        assertEquals(next.id, WidgetRepository.findByIntId(id)!!.moment.targetId)
        assertEquals("Next", shadowOf(manager).getViewFor(id).findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
