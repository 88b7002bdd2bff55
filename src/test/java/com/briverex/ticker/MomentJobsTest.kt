/*
 * Checks background jobs that act on moments, each one starting from an emptied store. The jobs
 * are publishing launcher shortcuts, exporting a moment to the system calendar through a fake
 * provider, and applying expiry actions when a past moment is counted down. Each test builds its
 * moments and runs the worker or the formatter directly on the test thread. It then reads the
 * results back from the repositories, the shortcut manager or the fake provider.
 */
package com.briverex.ticker

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ShortcutManager
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import com.briverex.ticker.TestSupport.app
import com.briverex.ticker.TestSupport.moment
import com.briverex.ticker.TestSupport.params
import com.briverex.ticker.bean.CalendarEvent
import com.briverex.ticker.bean.Alert
import com.briverex.ticker.bean.Label
import com.briverex.ticker.bean.Widget
import com.briverex.ticker.repository.AlertScheduler
import com.briverex.ticker.repository.CalendarEventRepository
import com.briverex.ticker.repository.LabelRepository
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.repository.WidgetRepository
import com.briverex.ticker.util.CountdownFormatter
import com.briverex.ticker.service.worker.CalenderWorker
import com.briverex.ticker.service.worker.IconShortcutWorker
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MomentJobsTest {

    @Before
    fun setUp() {
        // Runs before every test, so no moment, widget or label carries over between tests.
        TestSupport.syncWorkManager()
        TestSupport.emptyStore()
    }

    @Test
    fun launcherShortcutsForAtMostFourMoments() {
        // Five future moments ask for a shortcut, one more than the four the worker publishes; the
        // sixth moment asks for none.
        repeat(5) { moment("M$it", DateTime.now().plusDays(it + 1), shortcut = true) }
        moment("No shortcut", DateTime.now().plusDays(1))
        IconShortcutWorker(app, params()).doWork()
        TestSupport.idle()
        val shortcuts = app.getSystemService(ShortcutManager::class.java).dynamicShortcuts
        assertEquals(4, shortcuts.size)
        // Every published label starts with M, so the moment without a shortcut was never among
        // them.
        assertTrue(shortcuts.all { it.id.startsWith("moment_") && it.shortLabel!!.startsWith("M") })
    }

    /** The calendar provider: one writable calendar (7); each inserted event gets id 42. */
    class FakeCalendar : ContentProvider() {
        /**
         * Keeps the values of each insert for the test to read.
         */
        val inserted = mutableListOf<ContentValues>()
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            MatrixCursor(arrayOf(CalendarContract.Calendars._ID)).apply { addRow(arrayOf(7L)) }
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            inserted += values!!
            // The returned uri ends in 42, the event id the repository is checked to keep.
            return Uri.withAppendedPath(uri, "42")
        }
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
        var deleted = 0
        /**
         * Counts deletes and reports one row removed each time.
         */
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 1.also { deleted++ }
        override fun getType(uri: Uri): String? = null
    }

    @Test
    fun momentExportedToSystemCalendar() {
        // Writing events to the calendar provider needs WRITE_CALENDAR, so it is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR)
        val calendar = Robolectric.setupContentProvider(FakeCalendar::class.java, CalendarContract.AUTHORITY)
        val exam = moment("Exam", DateTime.now().plusDays(3))
        // A calendar event record under the moment's id is what the worker exports.
        CalendarEventRepository.saveEvent(CalendarEvent().apply { id = exam.id })
        CalenderWorker(app, params()).doWork()
        // single() fails unless exactly one event was inserted.
        val event = calendar.inserted.single()
        assertEquals("Exam", event.getAsString(CalendarContract.Events.TITLE))
        assertEquals(7L, event.getAsLong(CalendarContract.Events.CALENDAR_ID))
        assertEquals(42L, CalendarEventRepository.findEvent(exam.id)!!.eventId)
    }

    @Test
    fun expiredMomentsArchivedOrDeletedWithCleanup() {
        val calendar = Robolectric.setupContentProvider(FakeCalendar::class.java, CalendarContract.AUTHORITY)
        // expiryAction is set after creation and stored by the saveAll below; going by the checks,
        // 1 archives a moment and 2 deletes it.
        val exam = moment("Exam", DateTime.now().minusDays(1), notify = true).apply { expiryAction = 1 }
        val trip = moment("Trip", DateTime.now().minusDays(2)).apply { expiryAction = 2 }
        val kept = moment("Kept", DateTime.now().plusDays(5))   // stored last: the widget's moment is the first active one
        MomentRepository.saveAll(listOf(exam, trip))
        CalendarEventRepository.saveEvent(CalendarEvent().apply { id = trip.id; eventId = 42 })
        AlertScheduler.createAlert(Alert().apply { moment.target = trip })
        val label = Label().apply { name = "Travel" }.also { LabelRepository.insert(it) }
        label.moments.add(trip); LabelRepository.insert(label)
        // Widget 5 shows the moment that will be deleted, so the last check sees it moved to
        // another moment.
        val widget = Widget().apply { id = 5; moment.target = trip }.also { WidgetRepository.save(it) }

        // counting down past the target (a widget or notification drawing it) applies the expiry action
        CountdownFormatter(app).setMoment(exam).buildSpannable()
        CountdownFormatter(app).setMoment(trip).buildSpannable()

        assertNotNull(MomentRepository.findById(exam.id)!!.archivedAt)
        val deleted = MomentRepository.findById(trip.id)!!
        assertNotNull(deleted.deleteAt)
        assertFalse(deleted.showNotification || deleted.showShortcut)
        // The trip's calendar event, linked through id 42, is deleted exactly once.
        assertEquals(1, calendar.deleted)
        assertFalse(CalendarEventRepository.hasEvent(trip.id))
        assertNull(AlertScheduler.findByMomentId(trip.id))
        assertTrue(LabelRepository.findById(label.id)!!.moments.isEmpty())
        assertEquals(kept.id, WidgetRepository.findById(widget.id)!!.moment.targetId)
    }
}
