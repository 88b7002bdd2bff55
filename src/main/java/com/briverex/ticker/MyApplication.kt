package com.briverex.ticker

import android.app.Application
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module
import com.briverex.ticker.api.Api
import com.briverex.ticker.api.service.AppVersionApi
import com.briverex.ticker.api.service.PremiumApi
import com.briverex.ticker.api.service.SmsApi
import com.briverex.ticker.api.service.TimeSpanApi
import com.briverex.ticker.api.service.UserApi
import com.briverex.ticker.api.service.WeChatApi
import com.briverex.ticker.bean.model.PremiumModel
import com.briverex.ticker.bean.model.UserModel
import com.briverex.ticker.util.boottask.ApiInitTask
import startup.Startup

class MyApplication : Application() {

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
        startKoin {
            androidContext(this@MyApplication)
            modules(appModule)
        }
        Startup.start(this, ApiInitTask())
    }
}

/** What the app's classes inject through Koin. */
val appModule = module {
    single { UserModel() }
    single { PremiumModel(get()) }
    // The server's Retrofit interfaces, built on first use against the host that Api.init was given.
    factory { Api.create(AppVersionApi::class.java) }
    factory { Api.create(PremiumApi::class.java) }
    factory { Api.create(SmsApi::class.java) }
    factory { Api.create(TimeSpanApi::class.java) }
    factory { Api.create(UserApi::class.java) }
    factory { Api.create(WeChatApi::class.java) }
}
