/*
 * Covers the preference actions that read the device's contacts and calendar, using content
 * providers that are registered under the real authorities and return fixed rows. Each test opens
 * the preferences host, empties the store, clicks a preference by key and idles so the work runs.
 * It then answers the dialogs that follow and checks the resulting moments, toasts and provider
 * calls. The calendar test also links an event to a moment, so the removal path must delete it
 * from both the provider and the store.
 */
package com.briverex.ticker.settings

import android.Manifest
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.provider.ContactsContract
import android.view.View
import androidx.preference.Preference
import com.briverex.ticker.R
import com.briverex.ticker.TestSupport
import com.briverex.ticker.TestSupport.app
import com.briverex.ticker.api.result.enums.MomentType
import com.briverex.ticker.bean.CalendarEvent
import com.briverex.ticker.db.DBBox
import com.briverex.ticker.util.ext.getTargetDateTime
import com.briverex.ticker.repository.CalendarEventRepository
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.settings.SettingsSupport.latestAlert
import com.briverex.ticker.settings.SettingsSupport.pick
import com.briverex.ticker.ui.fragment.PreferencesFragment
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Birthdays from the contacts and events from the system calendar, imported from the preferences screen. */
@RunWith(RobolectricTestRunner::class)
class ImportFromDeviceTest {
    companion object {
        /**
         * Kept in the companion because FakeCalendar is created by Robolectric and reads it from
         * there; seconds and millis are zeroed so the imported target can equal it exactly.
         */
        val exam: DateTime = DateTime.now().plusDays(2).withTime(9, 30, 0, 0)
    }

    /** The contacts provider: two contacts with a birthday, one of them without a year. */
    class FakeContacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query gets both rows, whatever the selection, placed into the caller's projection
         * in order, so the first two projected columns receive the name and the date; Bob's date
         * has no year.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(p).apply { addRow(arrayOf("Ann", "1990-05-17")); addRow(arrayOf("Bob", "--12-01")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /** The calendar provider: calendar 7 with one event; deletions are recorded. */
    class FakeCalendar : ContentProvider() {
        val deleted = mutableListOf<Uri>()
        override fun onCreate() = true
        /**
         * The calendars query gets calendar 7 named Work; any other query gets the Exam event only
         * when its first selection argument is "7", so the import must filter by the chosen
         * calendar's id.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(p).apply {
                if (uri == CalendarContract.Calendars.CONTENT_URI) addRow(arrayOf(7L, "Work"))
                else if (a?.first() == "7") addRow(arrayOf("Exam", exam.millis))
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        /**
         * Reports one row deleted and records the uri, which the removal check compares.
         */
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 1.also { deleted += uri }
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private lateinit var screen: PreferencesFragment

    @Before
    fun setUp() {
        screen = SettingsSupport.open(3)
        // Emptied after the screen opens, so the single() and empty-box assertions see only rows
        // that the test's clicks create.
        TestSupport.emptyStore()
    }

    @After
    fun stopApp() = stopKoin()

    private fun click(key: Int) {
        screen.findPreference<Preference>(screen.getString(key))!!.performClick()
        // Idling lets the click's work, and any dialog it shows, finish before the test looks.
        TestSupport.idle()
    }

    @Test
    fun contactsBirthdaysBecomeYearlyBirthdays() {
        Robolectric.setupContentProvider(FakeContacts::class.java, ContactsContract.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        click(R.string.key_import_birthday)
        // The import lists the contacts in a dialog before anything is saved, with Ann first.
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Ann", dialog.findViewById<android.widget.TextView>(R.id.title).text)
        dialog.findViewById<View>(R.id.btn_import).performClick()

        val birthdays = MomentRepository.findAll().sortedBy { it.name }
        assertEquals(listOf("Ann", "Bob"), birthdays.map { it.name })
        // Both contacts become BIRTHDAY moments with periodType -3.
        assertTrue(birthdays.all { it.type == MomentType.BIRTHDAY && it.periodType == -3 })
        assertEquals(LocalDate(1990, 5, 17), birthdays[0].solarDate)
        // With no year in "--12-01", the date falls in the current year.
        assertEquals(LocalDate(LocalDate.now().year, 12, 1), birthdays[1].solarDate)
    }

    @Test
    fun calendarEventsAreImportedAndExportedOnesRemoved() {
        val calendar = Robolectric.setupContentProvider(FakeCalendar::class.java, CalendarContract.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        click(R.string.key_import_from_calendar)
        // Picks the only calendar, Work, and then the first entry of the dialog that follows.
        latestAlert().listView.let { it.performItemClick(it, 0, 0) }
        latestAlert().pick(0)
        val moment = MomentRepository.findAll().single()
        assertEquals("Exam", moment.name)
        assertEquals(exam, moment.getTargetDateTime())
        assertEquals(app.getString(R.string.events_imported, 1), ShadowToast.getTextOfLatestToast())

        // Links the moment to calendar event 42, so the calendar preference's removal has an event
        // to delete.
        CalendarEventRepository.saveEvent(CalendarEvent().apply { id = moment.id; eventId = 42L })
        click(R.string.key_calendar)
        latestAlert().getButton(Dialog.BUTTON_POSITIVE).performClick()
        TestSupport.idle()
        // The removal deletes the event by appending its id to the Events uri, and then clears the
        // local links.
        assertEquals(listOf(CalendarContract.Events.CONTENT_URI.buildUpon().appendPath("42").build()), calendar.deleted)
        assertTrue(DBBox.calendarEventBox.all.isEmpty())
    }

    @Test
    fun lockScreenShowsTheMomentsChosen() {
        // Both are created for tomorrow through TestSupport.moment.
        val (trip, exam) = listOf("Trip", "Exam").map { TestSupport.moment(it, DateTime.now().plusDays(1)) }
        click(R.string.key_lock_screen_moments)
        // all start shown; unticking one keeps only the other
        val dialog = latestAlert()
        // Unticks Trip at its index in findActiveExceptTimeUsage, the order in which the dialog
        // lists the moments.
        dialog.listView.performItemClick(dialog.listView, MomentRepository.findActiveExceptTimeUsage().indexOf(trip), 0)
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick()
        TestSupport.idle()
        assertEquals(false, MomentRepository.findById(trip.id)!!.isShowInLockScreen)
        assertEquals(true, MomentRepository.findById(exam.id)!!.isShowInLockScreen)
        // Confirming also writes false under this key, whose default here is true.
        assertEquals(false, androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).getBoolean("aXa2thegee7d", true))
    }
}
