package com.briverex.ticker

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.koin.core.context.stopKoin
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun launcherStartsUnderTheApplication() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(MyApplication.instance, activity.application)
        assertEquals("Ticker", activity.findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
