/*
 * Common base of the app's activities. Each one gets its context wrapped in the chosen locale, a
 * single reusable loading dialog, a status-bar colouring helper, and a fragment swap into
 * R.id.fragment_container, which the subclass's layout must contain.
 */
package com.briverex.ticker.activity

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.briverex.ticker.R
import com.briverex.ticker.ui.dialog.SafeDialogFragment
import com.briverex.ticker.util.LocaleManager

open class BaseActivity : AppCompatActivity() {

    val mFragmentManager: FragmentManager
        get() = supportFragmentManager

    private var loading: SafeDialogFragment? = null

    /** Every screen shows in the language chosen in the preferences. */
    override fun attachBaseContext(newBase: Context) = super.attachBaseContext(LocaleManager.wrapContext(newBase))

    fun showLoading() {
        // The dialog is created on first use and then kept, so later calls show the same fragment
        // under the "loading" tag.
        val dialog = loading ?: SafeDialogFragment().also { loading = it }
        dialog.show(supportFragmentManager, "loading")
    }

    fun dismissLoading() {
        // Does nothing when showLoading was never called.
        loading?.dismiss()
    }

    /** Colours the status bar, with light icons on a dark colour. */
    fun initSystemBar(activity: Activity, color: Int) {
        // Acts on the window of the activity passed in, which need not be this one.
        activity.window.statusBarColor = color
        WindowInsetsControllerCompat(activity.window, activity.window.decorView)
            .isAppearanceLightStatusBars = false
    }

    /** Shows the fragment in the activity's fragment container. */
    fun replaceFragment(fragment: Fragment) {
        // commitAllowingStateLoss does not throw once the state has been saved, but such a change
        // can be lost on restore. No back stack entry is added, so Back leaves the activity.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commitAllowingStateLoss()
    }
}
