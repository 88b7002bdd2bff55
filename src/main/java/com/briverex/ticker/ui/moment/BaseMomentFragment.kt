/*
 * Base for the parts of a moment's page. onViewCreated watches the moment for the view's lifetime
 * and listens for window insets. onChanged keeps the latest moment and calls onEmptyState when the
 * list comes back empty. Each inset change and each resume recomputes whether the window is full
 * screen and calls onRotationChanged with the display rotation. Subclasses read the insets and
 * layout state, and they use refreshCountdown and checkPermission as helpers.
 */
package com.briverex.ticker.ui.moment

import android.app.Activity
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.preference.PreferenceManager
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.util.CountdownFormatter

/**
 * A part of a moment's page. It watches its moment (argument "id", else the hosting activity's extra "id") and is
 * told of each change through [onChanged], with [onEmptyState] once the moment is gone; and of the screen's rotation
 * and insets through [onRotationChanged].
 */
abstract class BaseMomentFragment : Fragment(), Observer<List<Moment>> {

    /** Whether the page fills the whole screen (no system bars). */
    class LayoutState(val isFullScreen: Boolean)

    /**
     * Latest moment from the observed list. It is null before the first delivery and after the
     * moment is gone.
     */
    var moment: Moment? = null
        private set
    /**
     * Stays null until the first resume or inset pass.
     */
    var layoutState: LayoutState? = null
        private set
    /** The status bar's height. */
    var safeInset = 0
        private set
    /** The navigation bar's height. */
    var navInset = 0
        private set

    /**
     * Lazy because the fragment must be attached at first use; requireContext throws otherwise.
     */
    val sharedPrefs: SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(requireContext()) }

    /**
     * An "id" argument wins even when it is 0. Without one the activity's extra is used, and 0
     * when that is missing too.
     */
    val momentId: Long
        get() = arguments?.takeIf { it.containsKey("id") }?.getLong("id")
            ?: requireActivity().intent.getLongExtra("id", 0L)

    abstract fun onEmptyState()

    open fun onRotationChanged(rotation: Int, currentAngle: Float) {}

    override fun onChanged(value: List<Moment>) {
        // Only the first moment of the list is kept, and an empty list leaves none.
        moment = value.firstOrNull()
        if (moment == null) onEmptyState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, so
        // onChanged does not run without a view.
        MomentRepository.observeById(momentId).observe(viewLifecycleOwner, this)
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            safeInset = bars.top
            navInset = bars.bottom
            notifyRotation()
            insets
        }
    }

    override fun onResume() {
        super.onResume()
        notifyRotation()
    }

    @Suppress("DEPRECATION")
    private fun notifyRotation() {
        val window = requireActivity().window
        // The window's FLAG_FULLSCREEN bit decides whether the layout counts as full screen.
        layoutState = LayoutState(window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        // rotation is 0 to 3 (ROTATION_0 to ROTATION_270), so the angle is 0, -90, -180 or -270;
        // ROTATION_90, for example, gives -90.
        val rotation = requireActivity().windowManager.defaultDisplay.rotation
        // controls turn back against the screen's turn so that they stay upright
        onRotationChanged(rotation, rotation * -90f)
    }

    /** Brings the countdown up to date: a passed recurring moment moves on to its next date (saved). */
    fun refreshCountdown() {
        // Only the getter's side effect matters here and its value is dropped. Nothing happens
        // while moment is null.
        moment?.let { CountdownFormatter(requireContext()).setMoment(it).recurrentMoment }
    }

    /** True when [permission] is granted; otherwise asks for it under [requestCode]. */
    fun checkPermission(activity: Activity, requestCode: Int, permission: String): Boolean {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) return true
        // The answer arrives later in the activity's permission result under requestCode, so false
        // means "not yet" rather than "refused".
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
        return false
    }
}
