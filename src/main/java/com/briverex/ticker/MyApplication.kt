package com.briverex.ticker

import android.app.Application
import androidx.work.Configuration
import com.blankj.utilcode.util.Utils
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import com.briverex.ticker.service.worker.TodayInHistorySchedule
import com.briverex.ticker.util.NotificationBuilder
import com.briverex.ticker.util.boottask.DataMigrationTask
import com.briverex.ticker.util.boottask.FontInitTask
import startup.Startup

class MyApplication : Application(), Configuration.Provider {

    companion object {
        lateinit var instance: MyApplication
            private set

        /** Whether countdowns show every unit down to the second instead of the rounded form. */
        @JvmStatic
        fun isPreciseCountdown(): Boolean = false
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        stopKoin() // a no-op on a device; under Robolectric each test's application starts Koin again
        startKoin {
            androidContext(this@MyApplication)
            modules(appModule)
        }
        Utils.init(this)
        // the migration first: the start waits for the font task queued after it
        Startup.start(this, DataMigrationTask(), FontInitTask())
        NotificationBuilder.createChannels(this)
        // the daily today-in-history notice at 09:00; WorkManager starts on demand with the configuration below
        TodayInHistorySchedule.scheduleReminder()
    }

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()
}

/** What the app's classes inject through Koin. */
val appModule = module {
}
