/*
 * Shows per-moment toggles for a status-bar notification, a home-screen shortcut and a calendar
 * event, plus a countdown format picker and a pause/resume control. onChanged copies the current
 * moment's state into the buttons. onButtonChecked and onClick write the user's changes back
 * through the repositories and enqueue a background worker for the affected feature. Shortcut and
 * calendar toggles are gated by premium status, and for shortcuts also by a share flag. onResume
 * and a preference listener toggle the left icons on the locked buttons. The binding is inflated
 * in onCreateView and must exist before onViewCreated wires the listeners.
 */
package com.briverex.ticker.ui.moment

import android.Manifest
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.umeng.analytics.MobclickAgent
import com.briverex.ticker.PreferenceDelegate
import com.briverex.ticker.R
import com.briverex.ticker.activity.PremiumActivity
import com.briverex.ticker.bean.CalendarEvent
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.databinding.FragmentMomentFunctionsBinding
import com.briverex.ticker.repository.CalendarEventRepository
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.service.core.bean.MessageEvent
import com.briverex.ticker.service.core.impl.UserInfoProvider
import com.briverex.ticker.service.worker.CalenderWorker
import com.briverex.ticker.service.worker.IconShortcutWorker
import com.briverex.ticker.service.worker.NotificationWorker
import com.briverex.ticker.ui.MomentFunctionButton
import com.briverex.ticker.ui.dialog.CountdownFormatPicker
import com.briverex.ticker.ui.drawable.PlayPauseDrawable
import com.briverex.ticker.util.CalendarHelper
import com.briverex.ticker.util.MomentNotificationManager
import com.briverex.ticker.util.NotificationBuilder
import com.briverex.ticker.util.PendingIntentHelper
import com.briverex.ticker.util.RoundDaysHelper
import com.briverex.ticker.util.ext.applyRotation
import com.briverex.ticker.util.ext.hideView
import com.briverex.ticker.util.ext.showView

class MomentFunctionsFragment : BaseMomentFragment(),
    View.OnClickListener,
    MomentFunctionButton.MomentFunctionButtonListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Assigned in onCreateView; touching it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mBinding: FragmentMomentFunctionsBinding

    /**
     * Scoped to the host activity, so sibling fragments share this instance; it is bound into the
     * layout in onViewCreated.
     */
    private val detailViewModel: MomentColors by activityViewModels()

    /**
     * Created once and reused, so every onChanged call switches the same drawable between playing
     * and paused.
     */
    private val playPauseDrawable: PlayPauseDrawable by lazy {
        PlayPauseDrawable(requireContext())
    }

    /**
     * Built on first access only, so moment must be non-null by then, and the dialog keeps the
     * moment that was current at that moment.
     */
    private val countdownFormatDialog: AlertDialog by lazy {
        CountdownFormatPicker.showCountdownFormatDialog(
            moment!!,
            requireContext()
        )
    }

    /**
     * Persisted flag, false by default; only the share-unlock callback sets it to true, and it
     * then stands in for premium when enabling a shortcut.
     */
    private var sharedApp by PreferenceDelegate("ashaiph7Ierb", false)
    /**
     * Persisted flag, true by default; cleared when the user picks "don't show again" in the tip
     * dialog.
     */
    private var tipAppService by PreferenceDelegate("lh8LdWr6eveO", true)

    override fun onEmptyState() {
    }

    override fun onChanged(value: List<Moment>) {
        super.onChanged(value)

        if (moment == null) {
            return
        }

        mBinding.apply {
            funcNotification.isChecked = moment!!.isShowNotification
            funcShortcut.isChecked = moment!!.isShowShortcut
            // Checked state comes from whether the calendar repository holds an event for this id,
            // not from a field on the moment.
            funcCalender.isChecked = CalendarEventRepository.hasEvent(moment!!.id)

            // A null pauseAt means the count is running, so the icon shows pause; otherwise it
            // shows play and the title offers to resume counting.
            if (moment!!.pauseAt == null) {
                playPauseDrawable.setPlaying(true)
                funcPause.title = getString(R.string.pause)
            } else {
                playPauseDrawable.setPaused(true)
                funcPause.title = getString(R.string.count)
            }
            funcPause.iconView.setImageDrawable(playPauseDrawable)

            // Anniversaries get the pause control and no format picker; countdowns get the
            // reverse.
            if (moment!!.isAnniversary) {
                hideView(funcFormat)
                showView(funcPause)
            } else {
                showView(funcFormat)
                hideView(funcPause)
            }
        }

        if (!moment!!.isAnniversary) {
            refreshCountdown()
        }
    }

    companion object {
        val TAG = "MomentFunctionsFragment"

        /**
         * Stores the id in the arguments bundle under "id", so it survives when the system
         * recreates the fragment.
         */
        fun newInstance(momentId: Long): MomentFunctionsFragment {
            val bundle = Bundle()
            bundle.putLong("id", momentId)
            val fragment = MomentFunctionsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onButtonChecked(checked: Boolean, button: MomentFunctionButton) {
        // Each branch acts on the stored moment state rather than on the checked argument, so a
        // tap flips whatever is persisted.
        if (button == mBinding.funcNotification) {
            // notification
            if (!moment!!.isShowNotification) {
                // On API 26+ with notifications blocked, the toggle stops here before the moment
                // is changed, and the user is sent to the settings screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    !NotificationBuilder.isEnabled(requireContext())
                ) {
                    ToastUtils.showShort(getString(R.string.grant_notification_permission))
                    NotificationBuilder.openSettings(requireContext())
                    return
                }

                // The flag is set before the moment is passed to updateNotification and schedule.
                moment!!.isShowNotification = true

                showTipAppServiceDialog()

                MomentNotificationManager.updateNotification(requireContext(), moment!!)
                NotificationBuilder.schedule(moment!!)
                RoundDaysHelper.enqueueWork(requireContext(), NotificationWorker::class.java)
            } else {
                moment!!.isShowNotification = false
                NotificationBuilder.cancel(requireContext(), moment!!.id)
            }
        } else if (button == mBinding.funcShortcut) {
            // Passing true shows the reason as a toast; unchecking undoes the toggle the user just
            // made.
            if (!checkShortcutAvailable(true)) {
                mBinding.funcShortcut.isChecked = false
                return
            }

            // The gate applies only when enabling. Example: not premium, sharedApp false, shortcut
            // off → the button is unchecked and the unlock dialog opens. A completed share sets
            // sharedApp, so the next tap passes.
            if (!moment!!.isShowShortcut && !isPremiumActive() && !sharedApp) {
                mBinding.funcShortcut.isChecked = false
                Toast.makeText(context, R.string.share_to_unlock, Toast.LENGTH_SHORT).show()
                PremiumActivity.showUnlockDialog(
                    requireActivity(),
                    PremiumActivity.FEATURE_SHORTCUT,
                    R.string.share_to_unlock
                ) {
                    PendingIntentHelper.startShareUnlock(requireActivity()) {
                        sharedApp = true
                    }
                }
                return
            }

            showTipAppServiceDialog()

            MobclickAgent.onEvent(context, "ENABLE_SHORTCUT")

            // Flips the shortcut flag, marks the moment for update and saves it. It then posts a
            // refresh event and lets the worker rebuild the shortcuts.
            moment!!.isShowShortcut = !moment!!.isShowShortcut
            moment!!.needUpdate = true
            MomentRepository.save(moment!!)
            org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent(MessageEvent.refresh()))
            RoundDaysHelper.enqueueWork(requireContext(), IconShortcutWorker::class.java)
        } else if (button == mBinding.funcCalender) {
            // Read once, then used both for the premium gate and to choose between adding and
            // removing.
            val hasEvent: Boolean = CalendarEventRepository.hasEvent(moment!!.id)
            // Removing an existing event needs no premium; only adding one does.
            if (!hasEvent && !isPremiumActive()) {
                PremiumActivity.startPremium(requireContext(), PremiumActivity.source)
                mBinding.funcCalender.isChecked = false
                return
            }

            // Write and read access are checked in turn under request codes 303 and 304; a failed
            // check unchecks the button and stops.
            if (!checkPermission(requireActivity(), 303, Manifest.permission.WRITE_CALENDAR)) {
                mBinding.funcCalender.isChecked = false
                return
            }
            if (!checkPermission(requireActivity(), 304, Manifest.permission.READ_CALENDAR)) {
                mBinding.funcCalender.isChecked = false
                return
            }

            if (!hasEvent) {
                showTipAppServiceDialog()

                MobclickAgent.onEvent(requireContext(), "ENABLE_CALENDAR")

                // The event takes the moment's id, which is why hasEvent and findEvent can look it
                // up by moment id.
                val calendarEvent = CalendarEvent()
                calendarEvent.moment = moment
                calendarEvent.createAt = org.joda.time.DateTime()
                calendarEvent.id = moment!!.id
                CalendarEventRepository.saveEvent(calendarEvent)
            } else {
                val event = CalendarEventRepository.findEvent(moment!!.id)
                if (event != null) {
                    // The system calendar entry is deleted only when an eventId was recorded, and
                    // the result is logged; the local record is removed either way.
                    event.eventId?.let {
                        LogUtils.i("DELETE EVENT RESULT: " + CalendarHelper.deleteEvent(requireContext(), event.eventId))
                    }

                    CalendarEventRepository.removeEvent(event)
                }
            }

            // Runs for both the add path and the remove path.
            RoundDaysHelper.enqueueWork(requireContext(), CalenderWorker::class.java)
        }
    }

    // Shows the app-service tip while it is enabled; returns whether the tip is enabled
    private fun showTipAppServiceDialog(): Boolean {
        // The neutral listener is attached after show() because getButton returns null before
        // then. Setting it directly on the button replaces the default dismiss, so opening app
        // settings leaves the dialog up.
        if (tipAppService) {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.tip_app_service)
                .setNegativeButton(R.string.dont_show_again) { dialog, which -> tipAppService = false }
                .setNeutralButton(R.string.show_app_settings, null)
                .setPositiveButton(R.string.confirm, null)
                .show()
                .getButton(AlertDialog.BUTTON_NEUTRAL)
                .setOnClickListener { PermissionUtils.launchAppDetailsSettings() }
        }
        // Returns the flag as it is at call time; "don't show again" only clears it later, when
        // clicked.
        return tipAppService
    }

    override fun onRotationChanged(rotation: Int, currentAngle: Float) {
        super.onRotationChanged(rotation, currentAngle)

        mBinding.apply {
            // The current angle goes to the toggle and format buttons; funcPause is not rotated
            // here.
            funcShortcut.applyRotation(currentAngle)
            funcCalender.applyRotation(currentAngle)
            funcNotification.applyRotation(currentAngle)
            funcFormat.applyRotation(currentAngle)

            // Full screen pads both edges with safeInset. ROTATION_180 puts navInset at the top;
            // every other rotation puts it at the bottom.
            if (layoutState!!.isFullScreen) {
                fContent.setPadding(
                    fContent.paddingLeft,
                    safeInset,
                    fContent.paddingEnd,
                    safeInset
                )
            } else if (rotation == Surface.ROTATION_180) {
                fContent.setPadding(
                    fContent.paddingLeft,
                    navInset,
                    fContent.paddingEnd,
                    0
                )
            } else {
                fContent.setPadding(
                    fContent.paddingLeft,
                    0,
                    fContent.paddingEnd,
                    navInset
                )
            }
        }
    }

    /**
     * funcFormat opens the cached format dialog. funcPause toggles pauseAt between the current
     * time and null, marks the moment for update and saves it.
     */
    override fun onClick(v: View) {
        if (v == mBinding.funcFormat) {
            countdownFormatDialog.show()
        } else if (v == mBinding.funcPause) {
            if (moment!!.pauseAt == null) {
                moment!!.pauseAt = org.joda.time.DateTime()
            } else {
                moment!!.pauseAt = null
            }
            moment!!.needUpdate = true
            MomentRepository.save(moment!!)
            MobclickAgent.onEvent(requireContext(), "CLICK_PAUSE")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = FragmentMomentFunctionsBinding.inflate(inflater)
        return mBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the listener that onViewCreated registered, so the preferences no longer
        // call back into this fragment.
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        // The left icon marks a locked feature. Premium hides both icons; otherwise the calendar
        // icon shows, and the shortcut icon is hidden only once sharedApp is set.
        if (isPremiumActive()) {
            mBinding.funcCalender.showLeftIcon = false
            mBinding.funcShortcut.showLeftIcon = false
        } else {
            mBinding.funcCalender.showLeftIcon = true
            if (sharedApp) {
                mBinding.funcShortcut.showLeftIcon = false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // funcFormat gets both the toggle listener and a click listener; its clicks are handled in
        // onClick.
        mBinding.funcShortcut.listener = this
        mBinding.funcNotification.listener = this
        mBinding.funcCalender.listener = this
        mBinding.funcFormat.listener = this
        mBinding.funcFormat.setOnClickListener(this)
        mBinding.funcPause.setOnClickListener(this)

        mBinding.viewModel = detailViewModel
        sharedPrefs.registerOnSharedPreferenceChangeListener(this)
    }

    private fun checkShortcutAvailable(toast: Boolean = false): Boolean {
        // App shortcuts need API 25 (N_MR1) or later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            if (toast) {
                Toast.makeText(context, R.string.only_available_in_7_1_1, Toast.LENGTH_SHORT).show()
            }
            return false
        }
        // Caps shortcuts at four moments, but a moment that already has one passes so it can be
        // switched off. Example: with four in use, this moment off → false; this moment among the
        // four → true.
        if (MomentRepository.countShortcut() >= 4 && !moment!!.isShowShortcut) {
            if (toast) {
                Toast.makeText(context, R.string.shortcut_limited, Toast.LENGTH_SHORT).show()
            }
            return false
        }
        return true
    }

    private fun isPremiumActive(): Boolean {
        // Premium status is taken from the unlock checker's active state.
        return UserInfoProvider.getFontUnlockChecker().isActive()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        // Only this one preference key reacts; when it changes, the notification button's left
        // icon is hidden.
        if (key == "ashaiph7Iera") {
            mBinding.funcNotification.showLeftIcon = false
        }
    }
}
