/*
 * Shared helpers for Robolectric tests of background work. They replace WorkManager's process-wide
 * instance with one built for the current test application, empty the ObjectBox store, save
 * moments, and pump the main looper until a condition holds. A WorkManager helper must run before
 * the code under test calls WorkManager.getInstance, because the delegate it installs is what that
 * call returns.
 */
package com.briverex.ticker

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ProgressUpdater
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.SynchronousExecutor
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.db.DBBox
import com.briverex.ticker.repository.MomentRepository
import org.joda.time.DateTime
import org.junit.Assume.assumeTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNotificationManager
import java.util.UUID
import java.util.concurrent.Executor

/** What the tests of the background jobs share: the app, WorkManager run in-line, an emptied store, a moment. */
object TestSupport {
    /**
     * This is read on every access, so it always yields the running test's application rather than
     * one kept from an earlier test.
     */
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** WorkManager started afresh for this test's app (in-memory database), running its work on the calling thread or on [executor]. */
    fun syncWorkManager(executor: Executor = SynchronousExecutor()): WorkManager {
        val config = Configuration.Builder().setExecutor(executor).setTaskExecutor(SynchronousExecutor()).build()
        // The final true selects the in-memory database, so no work records survive into the next
        // test. setDelegate makes this instance the one WorkManager.getInstance returns.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor), true))
        return WorkManager.getInstance(app)
    }

    /** WorkManager whose workers only note their class name here, in the order they start. */
    fun recordingWorkManager(): List<String> {
        val started = mutableListOf<String>()
        val factory = object : WorkerFactory() {
            override fun createWorker(context: Context, name: String, params: WorkerParameters) =
                object : Worker(context, params) { override fun doWork() = Result.success().also { started += name } }
        }
        val config = Configuration.Builder().setExecutor(SynchronousExecutor()).setTaskExecutor(SynchronousExecutor())
            .setWorkerFactory(factory).build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor), true))
        return started
    }

    fun tagged(tag: String) = WorkManager.getInstance(app).getWorkInfosByTag(tag).get()

    /** The ObjectBox native library is served for x86-64 only. */
    fun emptyStore() {
        // On any other architecture assumeTrue reports the test as skipped rather than failed.
        assumeTrue(System.getProperty("os.arch") in setOf("amd64", "x86_64"))
        DBBox.store.removeAllObjects()
    }

    fun moment(name: String, at: DateTime, notify: Boolean = false, shortcut: Boolean = false): Moment =
        Moment().apply {
            this.name = name
            solarDate = at.toLocalDate()
            time = at.toLocalTime()
            showNotification = notify
            showShortcut = shortcut
        }.also { MomentRepository.save(it) }

    fun params(data: Data = Data.EMPTY): WorkerParameters {
        val ex = SynchronousExecutor()
        // Each call yields a new, already completed future, so progress and foreground updates a
        // worker requests finish immediately.
        val done = { SettableFuture.create<Void>().apply { set(null) } }
        // The parameters use a random id, no tags, a run attempt count of 1 and generation 0, with
        // every executor running in-line.
        return WorkerParameters(UUID.randomUUID(), data, emptyList(), WorkerParameters.RuntimeExtras(), 1, 0, ex,
            WorkManagerTaskExecutor(ex), WorkerFactory.getDefaultWorkerFactory(),
            ProgressUpdater { _, _, _ -> done() }, ForegroundUpdater { _, _, _ -> done() })
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper's tasks, as background work lands, until [done]; fails after 20 s. */
    fun waitUntil(what: String = "", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        // The condition is checked before each pump, so one that already holds returns without
        // idling. The 5 ms sleep gives other threads time to post their results.
        while (!done()) {
            idle()
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            Thread.sleep(5)
        }
    }

    val notifications: ShadowNotificationManager
        get() = shadowOf(app.getSystemService(NotificationManager::class.java))
}
