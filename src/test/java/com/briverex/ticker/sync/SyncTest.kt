/*
 * Exercises cloud sync end to end. The class shares one lazily started TickerServer, each test
 * instance gets a fresh phone number, and WorkManager runs on a single-thread executor set up by
 * TestSupport. signIn() requests an SMS code, logs in with it and posts LOGIN_SUCCESS while a
 * LoginActivity exists. It then waits until no work is enqueued, running or blocked. Wiping the
 * store and the preferences between sign-ins plays a second install of the same account.
 */
package com.briverex.ticker.sync

import android.os.Looper
import androidx.preference.PreferenceManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import com.briverex.ticker.TestSupport
import com.briverex.ticker.TestSupport.waitUntil
import com.briverex.ticker.TestSupport.app
import com.briverex.ticker.TestSupport.moment
import com.briverex.ticker.api.Api
import com.briverex.ticker.api.UserApi
import com.briverex.ticker.api.result.ResultError
import com.briverex.ticker.api.result.User
import com.briverex.ticker.api.result.WebTimeSpan
import com.briverex.ticker.api.service.MomentSyncApi
import com.briverex.ticker.api.service.TimeSpanApi
import com.briverex.ticker.bean.Alert
import com.briverex.ticker.bean.Label
import com.briverex.ticker.bean.TimeSpan
import com.briverex.ticker.bean.model.PremiumModel
import com.briverex.ticker.db.DBBox
import com.briverex.ticker.repository.AlertRepository
import com.briverex.ticker.repository.AlertScheduler
import com.briverex.ticker.repository.LabelRepository
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.repository.TimeSpanRepository
import com.briverex.ticker.service.core.bean.MessageEvent
import com.briverex.ticker.service.core.impl.UserInfoProvider
import com.briverex.ticker.service.worker.sync.UploadScheduler
import com.briverex.ticker.ui.account.login.LoginActivity
import com.briverex.ticker.util.ext.setDefaults
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import org.joda.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.TickerServer
import java.io.File
import java.util.concurrent.Executors

/** Cloud sync through the server stand-in, started as the app starts it (sign-in, a change), run by WorkManager. */
@RunWith(RobolectricTestRunner::class)
class SyncTest {
    companion object {
        /**
         * Lazy and in the companion object, so one server serves every test in the class and
         * starts on first use.
         */
        val server: TickerServer by lazy { TickerServer().start() }
        /**
         * Each new test instance takes the next number, e.g. 13900000000 and then 13900000001, so
         * no account carries data from one test into another.
         */
        private var phones = 13900000000L
    }

    private val phone = (phones++).toString()

    /**
     * WorkManager's work runs on this one thread, one job at a time; it is shut down in tearDown.
     */
    private val executor = Executors.newSingleThreadExecutor()

    @Before
    fun setUp() {
        TestSupport.syncWorkManager(executor)
        TestSupport.emptyStore()
        Api.init(app, server.host, "", "", null)
        // Logging out in setUp clears any user that an earlier test class left behind.
        UserInfoProvider.logout()
    }

    @After
    fun tearDown() {
        UserInfoProvider.logout()   // the next tests start signed out
        executor.shutdown()
    }

    /**
     * Work in any of these three states is unfinished; an empty result means everything has
     * succeeded, failed or been cancelled.
     */
    private val pending = WorkQuery.Builder
        .fromStates(listOf(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING, WorkInfo.State.BLOCKED)).build()

    /**
     * get() blocks on the query's future, and waitUntil keeps the main looper turning between
     * polls.
     */
    private fun waitForWork() = waitUntil("work done") { WorkManager.getInstance(app).getWorkInfos(pending).get().isEmpty() }

    private fun <T> callback(onSuccess: (List<T>) -> Unit) = object : Api.ResultsCallback<T> {
        override fun onSuccess(list: List<T>) = onSuccess(list)
        // Any API failure turns into a test failure that carries the error message.
        override fun onFailure(error: ResultError) = fail(error.message)
    }

    /** Signs in by SMS code; the login screen keeps the user and starts the sync, which is waited for. */
    private fun signIn() {
        var user: User? = null
        UserApi.getInstance().getVerifyCode(app, phone, callback {})
        // The server records the code it sent for this phone; the login below reads it back from
        // there.
        waitUntil("code sent") { server.sentCode(phone) != null }
        // The first user in the result list is kept; the wait below ends when it arrives.
        UserApi.getInstance().smsLogin(app, phone, server.sentCode(phone), callback { user = it[0] })
        waitUntil("signed in") { user != null }
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup()
        EventBus.getDefault().post(MessageEvent(MessageEvent.LOGIN_SUCCESS, user))
        // The activity is taken through the rest of its lifecycle so that it does not linger into
        // the next sign-in.
        login.pause().stop().destroy()
        waitForWork()
    }

    private fun newMoment(name: String) = moment(name, DateTime.now().plusDays(3)).apply {
        setDefaults()
        // needUpdate marks the moment for upload; the sync clears it once the server has it.
        needUpdate = true
        MomentRepository.save(this)
    }

    @Test
    fun whatOneInstallUploadsTheOtherDownloads() {
        val exam = newMoment("Exam")
        // The alert, label and span all point at the exam, so the download must rebuild these
        // links around the new local copy.
        AlertScheduler.createAlert(Alert().apply { moment.target = exam; duration = Duration.standardHours(1); content = "soon" })
        LabelRepository.insert(Label().apply { name = "Work"; moments.add(exam) })
        TimeSpanRepository.save(TimeSpan().apply { moment.target = exam; duration = Duration.standardMinutes(25) })
        signIn()
        // After the first sign-in the upload has cleared needUpdate and marked the span synced.
        assertFalse(MomentRepository.findByUuid(exam.uuid)!!.needUpdate)
        val span = TimeSpanRepository.findAll().single()
        assertTrue(span.sync)

        // a second install of the same account: nothing stored, never synced
        DBBox.store.removeAllObjects()
        // Clearing the preferences as well as the store drops every local trace of earlier syncs.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit()
        signIn()
        val copy = MomentRepository.findByUuid(exam.uuid)!!
        assertEquals(listOf("Exam", exam.solarDate), listOf(copy.name, copy.solarDate))
        assertEquals("soon", AlertRepository.findByMomentUuid(exam.uuid)!!.content)
        // The label must point at the copy's new local id, not at the original's.
        assertEquals(listOf(copy.id), LabelRepository.findByName("Work")!!.moments.map { it.id })
        // The span is matched through the copy's local id yet keeps the uuid it had on the first
        // install.
        assertEquals(span.uuid, TimeSpanRepository.findByMomentId(copy.id).single().uuid)
    }

    @Test
    fun spanGetsUuidIsSyncedOnlyOnSuccessAndGoesWhenDeletedOnServer() {
        signIn()
        val exam = newMoment("Exam")   // a change: the upload chain sends it
        waitForWork()
        assertFalse(MomentRepository.findByUuid(exam.uuid)!!.needUpdate)
        TimeSpanRepository.save(TimeSpan().apply { moment.target = exam })
        // With the sessions expired, the server rejects the next upload.
        server.expireSessions()   // the server refuses this upload
        UploadScheduler(app).enqueueUploads()
        waitForWork()
        // The span already has a uuid, but sync stays false because the upload failed.
        val uuid = TimeSpanRepository.findAll().single().apply { assertFalse(sync) }.uuid!!

        val loose = TimeSpan().also { TimeSpanRepository.save(it) }   // of no moment: not sent, so not synced
        // Signing in afresh retries the failed span, which keeps its uuid and is now marked
        // synced.
        signIn()
        TimeSpanRepository.findAll().single { it.id != loose.id }.let { assertEquals(uuid, it.uuid); assertTrue(it.sync) }
        assertFalse(TimeSpanRepository.findAll().single { it.id == loose.id }.sync)

        // another device deletes the span on the server; the next sync removes it here
        val gone = WebTimeSpan().apply { this.uuid = uuid; momentUuid = exam.uuid; deleteAt = DateTime.now() }
        // upload is a suspend function, so it is run with runBlocking; TimeSpanApi comes from
        // Koin.
        assertTrue(runBlocking { GlobalContext.get().get<TimeSpanApi>().upload(listOf(gone)) }.isOK)
        signIn()
        // Only the span without a moment is left.
        assertEquals(listOf(loose.id), TimeSpanRepository.findAll().map { it.id })
    }

    @Test
    fun imagesUploadOnlyWhenUnlocked() {
        // Three known bytes, compared after the round trip through the server.
        val file = File(app.filesDir, "exam.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val exam = newMoment("Exam").apply { image = file.path; MomentRepository.save(this) }
        signIn()
        fun image(): String = MomentRepository.findByUuid(exam.uuid)!!.image
        // Without unlocked premium the image field stays the local path.
        assertEquals(file.path, image())

        // The server's premium expiry for this phone is set 30 days ahead, in epoch milliseconds.
        server.setPremium(phone, DateTime.now().plusDays(30).millis)
        // The coroutine runs on the main thread, which waitUntil pumps until the unlock shows up.
        MainScope().launch { GlobalContext.get().get<PremiumModel>().queryPremiumInfo() }
        waitUntil("premium") { UserInfoProvider.isUnlocked() }
        signIn()
        // After the unlock, the sync stores the file on the server and replaces the local path
        // with its address.
        assertTrue(image().startsWith("${server.host}/oss/moment/"))
        // Downloading the address through the app's own OkHttp client proves the server holds the
        // original bytes.
        val stored = Api.okHttpClient.newCall(Request.Builder().url(image()).build()).execute().body!!.bytes()
        assertArrayEquals(byteArrayOf(1, 2, 3), stored)
        // the moment goes up again with the address, for the other installs
        assertEquals(image(), runBlocking { GlobalContext.get().get<MomentSyncApi>().get(null) }.data.single().image)
    }
}
