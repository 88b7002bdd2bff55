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
import com.briverex.ticker.util.boottask.LockScreenInitTask
import com.briverex.ticker.util.boottask.ThemeColorInitTask
import com.briverex.ticker.api.Api
import com.briverex.ticker.api.service.AppVersionApi
import com.briverex.ticker.api.service.MediaApi
import com.briverex.ticker.api.service.PremiumApi
import com.briverex.ticker.api.service.SmsApi
import com.briverex.ticker.api.service.TimeSpanApi
import com.briverex.ticker.api.service.UserApi
import com.briverex.ticker.api.service.WeChatApi
import com.briverex.ticker.bean.model.PremiumModel
import com.briverex.ticker.bean.model.UserModel
import com.briverex.ticker.util.boottask.ApiInitTask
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
        Startup.start(this, ApiInitTask(), DataMigrationTask(), FontInitTask(), ThemeColorInitTask(), LockScreenInitTask())
        NotificationBuilder.createChannels(this)
        // the daily today-in-history notice at 09:00; WorkManager starts on demand with the configuration below
        TodayInHistorySchedule.scheduleReminder()
    }

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()
}

/** What the app's classes inject through Koin. */
val appModule = module {
    single { UserModel() }
    single { PremiumModel(get()) }
    // The server's Retrofit interfaces, built on first use against the host that Api.init was given.
    factory { Api.create(AppVersionApi::class.java) }
    factory { Api.create(MediaApi::class.java) }
    factory { Api.create(PremiumApi::class.java) }
    factory { Api.create(SmsApi::class.java) }
    factory { Api.create(TimeSpanApi::class.java) }
    factory { Api.create(UserApi::class.java) }
    factory { Api.create(WeChatApi::class.java) }
}
