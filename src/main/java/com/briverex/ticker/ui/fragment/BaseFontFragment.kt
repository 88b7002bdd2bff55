/*
 * Registers each fragment instance with EventBus and TypefaceManager in onCreate and removes it in
 * onDestroy, so the callbacks arrive only between those two calls. Typeface changes reach
 * onFontsReady, and MessageEvent posts reach onSettingsRefresh on the main thread. The helper
 * methods go through requireContext or requireActivity, so they throw when the fragment is not
 * attached.
 */
package com.briverex.ticker.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.briverex.ticker.activity.BaseActivity
import com.briverex.ticker.service.core.bean.MessageEvent
import com.briverex.ticker.util.TypefaceManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base of the app's fragments: [onLazyLoad] runs once, the first time the fragment comes on screen; [onFontsReady]
 * runs when the numerals typeface changes and [onSettingsRefresh] on each app message while the fragment exists
 * (subclasses' own @Subscribe methods are registered with it).
 */
abstract class BaseFontFragment : Fragment(), TypefaceManager.TypefaceListener {

    /**
     * The flag is per instance, so a recreated fragment runs onLazyLoad again.
     */
    private var loaded = false

    open fun onLazyLoad() {}

    open fun onFontsReady() {}

    open fun onSettingsRefresh() {}

    fun hostContext(): Context = requireContext()

    /**
     * Throws ClassCastException when the host activity is not a BaseActivity.
     */
    fun getHostActivity(): BaseActivity = requireActivity() as BaseActivity

    /** The app's default preferences, where the boot tasks read what the settings write. */
    fun getPreferences(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())

    fun prefs(): SharedPreferences = getPreferences()

    fun showToast(@StringRes text: Int) = Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()

    fun openActivity(activity: Class<out Activity>) = startActivity(Intent(requireContext(), activity))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus.register throws for a class without @Subscribe methods; onMessageEvent below
        // gives every subclass at least one.
        EventBus.getDefault().register(this)
        TypefaceManager.getInstance().addListener(this)
    }

    override fun onDestroy() {
        TypefaceManager.getInstance().removeListener(this)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onTypefaceChanged(typeface: Typeface) = onFontsReady()

    /**
     * Delivered on the main thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) = onSettingsRefresh()

    override fun onResume() {
        super.onResume()
        // The flag is set before onLazyLoad runs, so a resume triggered from inside it does not
        // load a second time.
        if (!loaded) {
            loaded = true
            onLazyLoad()
        }
    }
}
