package com.briverex.ticker

import android.os.Bundle
import com.briverex.ticker.activity.BaseActivity

/** The launcher screen. */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
