package com.briverex.ticker

import android.os.Bundle
import com.briverex.ticker.activity.BaseActivity

/** The launcher screen. */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    /** The entry to the settings hub, in the app bar. */
    override fun onCreateOptionsMenu(menu: android.view.Menu): Boolean {
        menu.add(0, R.id.menu_settings, 0, R.string.settings)
        return true
    }

    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        if (item.itemId != R.id.menu_settings) return super.onOptionsItemSelected(item)
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, com.briverex.ticker.ui.fragment.SettingsFragment.newInstance(),
                com.briverex.ticker.ui.fragment.SettingsFragment.getKey())
            .addToBackStack(null)
            .commit()
        return true
    }
}
