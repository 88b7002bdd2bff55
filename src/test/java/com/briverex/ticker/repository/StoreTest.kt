/*
 * Exercises the moment, label, alert and time-span repositories against the ObjectBox store that
 * the test application opens through DBBox. Each test builds its rows with the moment helper,
 * which fills defaults and saves through MomentRepository, so ids and uuids exist before other
 * repositories link to them. Setup empties the whole store first. The migration test starts the
 * boot task itself and then polls the store until the rewritten row appears.
 */
package com.briverex.ticker.repository

import com.briverex.ticker.MyApplication
import com.briverex.ticker.api.result.enums.MomentType
import com.briverex.ticker.bean.Alert
import com.briverex.ticker.bean.Label
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.bean.TimeSpan
import com.briverex.ticker.db.DBBox
import com.briverex.ticker.util.ext.setDefaults
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.junit.Assert.*
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The repositories on a real ObjectBox store (x86-64 only: the Arm native library is not served). */
@RunWith(RobolectricTestRunner::class)
class StoreTest {

    // Each test's application also runs DataMigrationTask in the background, which may write late: assert on own rows.
    @Before
    fun clean() {
        // assumeTrue marks the test as skipped rather than failed on other architectures, and it
        // runs before the wipe, so no store call is made there.
        assumeTrue(System.getProperty("os.arch") in setOf("amd64", "x86_64"))
        DBBox.store.removeAllObjects()
    }

    /**
     * Builds and saves one moment dated the given number of days from today; the default of 3
     * places it among upcoming moments and a negative value among past ones, as the first test
     * relies on.
     */
    private fun moment(name: String, type: MomentType = MomentType.COUNTDOWN, days: Int = 3) = Moment().apply {
        // Defaults are applied first so that the name, type and date assigned after them are the
        // values that stick.
        setDefaults()
        this.name = name
        this.type = type
        solarDate = LocalDate.now().plusDays(days)
        MomentRepository.save(this)
    }

    @Test
    fun momentsAreStoredFoundArchivedAndDeleted() {
        val a = moment("a")
        val b = moment("b", days = -3)
        val c = moment("c")
        assertEquals("a", MomentRepository.findByUuid(a.uuid)!!.name)
        // The order of upcoming moments is not asserted, hence the sort; a and c are three days
        // ahead, b three days back.
        assertEquals(listOf("a", "c"), MomentRepository.findUpcoming().map { it.name }.sorted())
        assertEquals(listOf("b"), MomentRepository.findPast().map { it.name })
        MomentRepository.archive(b)
        MomentRepository.markDeleted(c)
        assertEquals(1, MomentRepository.countActive())
        assertEquals(listOf("b"), MomentRepository.findArchived().map { it.name })
        assertEquals(listOf("c"), MomentRepository.findDeleted().map { it.name })
        // containsAll rather than equality: both archiving and marking deleted must flag the
        // moment for update, and other flagged rows must not break the check.
        assertTrue(MomentRepository.findNeedUpdate().map { it.name }.containsAll(listOf("b", "c")))
        MomentRepository.deleteByUuid(a.uuid)
        assertFalse(MomentRepository.existsById(a.id))
    }

    @Test
    fun nextMomentWrapsAndDuplicatesGo() {
        moment("timer", MomentType.TIME_USAGE) // findActiveExceptTimeUsage leaves time-usage moments out (notEqual)
        // createAt is set to 1, 2 and 3 seconds past the epoch and saved again, which gives a
        // distinct creation order; ids holds the saved moments t1 to t3.
        val ids = (1..3).map { moment("t$it").also { m -> m.createAt = DateTime(it * 1000L); MomentRepository.save(m) } }
        val order = MomentRepository.findActiveExceptTimeUsage()
        // The newest-first result shows the list is ordered by createAt descending, and the
        // time-usage moment from the line above is absent.
        assertEquals(listOf("t3", "t2", "t1"), order.map { it.name })
        assertEquals("t3", MomentRepository.findNextMoment(null)!!.name)
        // After order[1] (t2) comes order[2] (t1), so the next moment follows the current one's
        // position in this list; null yields the head.
        assertEquals("t1", MomentRepository.findNextMoment(order[1])!!.name)
        // From the last entry, t1, the search goes back to the head, t3.
        assertEquals("t3", MomentRepository.findNextMoment(order[2])!!.name) // wraps
        // Put straight into the box, bypassing MomentRepository.save, so a second row shares t1's
        // uuid; removeDuplicates must leave exactly one row with it.
        DBBox.momentBox.put(Moment().apply { uuid = ids[0].uuid; name = "copy" })
        MomentRepository.removeDuplicates()
        assertEquals(1, DBBox.momentBox.query().equal(com.briverex.ticker.bean.Moment_.uuid, ids[0].uuid).build().count())
    }

    @Test
    fun labelsAreSeededOnceAndUnique() {
        // Seeding twice checks that seeding happens once: the count stays at the three default
        // labels.
        LabelRepository.seedDefaultLabels(MyApplication.instance)
        LabelRepository.seedDefaultLabels(MyApplication.instance)
        assertEquals(3, LabelRepository.countLabels())
        // insertUnique answers -1 for a name already present, and "Work" is one of the seeded
        // labels.
        assertEquals(-1, LabelRepository.insertUnique(Label().apply { name = "Work" }))
        val m = moment("m")
        val work = LabelRepository.findByName("Work")!!
        work.moments.add(m)
        // Saving the label with the moment added to its relation is what lets findByMomentId find
        // it from the moment's side.
        LabelRepository.insert(work)
        assertEquals(listOf("Work"), LabelRepository.findByMomentId(m.id).map { it.name })
    }

    @Test
    fun alertsTimeSpansAndRemovalWithTheMoment() {
        // The 9:00 time is saved before the alert is created, because the alert's next time is
        // computed from the moment.
        val m = moment("m").apply { time = LocalTime(9, 0); MomentRepository.save(this) }
        val alert = Alert().apply { moment.target = m; duration = Duration.standardHours(1) }
        assertTrue(AlertScheduler.createAlert(alert) > 0)
        // A one-hour duration ahead of 9:00 on the moment's date gives 8:00 as the alert's
        // nextTime.
        assertEquals(m.solarDate.toDateTime(LocalTime(8, 0)), AlertScheduler.findByMomentId(m.id)!!.nextTime)
        // An alert with no moment target is refused with -1.
        assertEquals(-1, AlertScheduler.createAlert(Alert()))
        TimeSpanRepository.save(TimeSpan().apply { moment.target = m; uuid = "s1"; duration = Duration.standardMinutes(25) })
        assertEquals(1, TimeSpanRepository.findTodayByMomentId(m.id).size)
        assertTrue(TimeSpanRepository.findBySync().any { it.uuid == "s1" })
        assertEquals(1L, AlertScheduler.removeByMomentId(m.id))
        // Deleting the moment also removes its time span, which the next assert checks by the
        // span's uuid.
        MomentRepository.deleteByUuid(m.uuid)
        assertTrue(TimeSpanRepository.findAll().none { it.uuid == "s1" })
        assertNull(AlertRepository.findByMomentUuid(m.uuid))
    }

    @Test
    fun migrationRetypesMovesTimesAndUnsyncsSpans() {
        val prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(MyApplication.instance)
        // Sets two preferences before the migration starts; the int is expected to have changed by
        // the end.
        prefs.edit().putInt("eiJooLa8gea6", 0).putBoolean("Iefei1je0Aez", true).commit()
        // A COUNT moment with a dateTime of 9 hours in milliseconds, which the migration is
        // expected to move into time and clear.
        val old = moment("old", MomentType.COUNT).apply { dateTime = 9 * 3600_000L; MomentRepository.save(this) }
        TimeSpanRepository.save(TimeSpan().apply { sync = true })
        startup.Startup.start(MyApplication.instance, com.briverex.ticker.util.boottask.DataMigrationTask())
        var m = old
        // The task runs in the background, so this re-reads the row up to 50 times at 100 ms,
        // about five seconds, until dateTime is null; on timeout the asserts below fail on the
        // last read.
        for (i in 1..50) { m = MomentRepository.findById(old.id)!!; if (m.dateTime == null) break; Thread.sleep(100) }
        assertEquals(MomentType.COUNTDOWN, m.type)
        // The expected time is built from the same 9-hour millisecond value that was stored in
        // dateTime.
        assertEquals(LocalTime(9 * 3600_000L), m.time)
        assertTrue(TimeSpanRepository.findAll().none { it.sync })
        assertEquals(116, prefs.getInt("eiJooLa8gea6", 0))
        assertEquals(3, LabelRepository.countLabels())   // the default labels, seeded at the first start
    }
}
