/*
 * Runs a settings screen whose rows all route to one onClick dispatcher. onViewCreated seeds the
 * lock-screen and overlap switches before attaching their listeners, and registers for
 * shared-preference changes until onDestroyView. Row taps only flip those switches, so the change
 * listeners do the work. Both check premium status and, from API 23, the overlay permission; a
 * missing permission opens the system screen with one request code that onActivityResult handles.
 * The premium label starts from UserInfoProvider and is replaced by each emission of
 * PremiumModel's live data. Each theme-color path writes preferences, sets AppConfig.themeColor
 * and posts an event.
 */
package com.briverex.ticker.ui.fragment

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.umeng.analytics.MobclickAgent
import com.briverex.ticker.PreferenceDelegate
import com.briverex.ticker.R
import com.briverex.ticker.activity.CommonFragmentActivity
import com.briverex.ticker.activity.PremiumActivity
import com.briverex.ticker.activity.WebActivity
import com.briverex.ticker.api.result.Premium
import com.briverex.ticker.bean.model.PremiumModel
import com.briverex.ticker.ui.dialog.CalendarDialog
import com.briverex.ticker.ui.dialog.ChooseOperatorDialog
import com.briverex.ticker.ui.dialog.ColorPickerDialog
import com.briverex.ticker.ui.lockscreen.LockScreenService
import com.briverex.ticker.util.DateFormatter
import com.briverex.ticker.util.ext.gone
import com.briverex.ticker.util.ext.isNightMode
import com.briverex.ticker.util.ext.requestPermission
import com.briverex.ticker.util.ext.show
import com.briverex.ticker.service.core.bean.MessageEvent
import com.briverex.ticker.service.core.config.AppConfig
import com.briverex.ticker.service.core.impl.UserInfoProvider
import com.briverex.ticker.ui.FocusController
import com.briverex.ticker.util.MomentNotificationManager
import com.briverex.ticker.util.PendingIntentHelper

import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

class SettingsFragment : BaseFontFragment(), View.OnClickListener,
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Injected through Koin. Its premium live data is observed in onViewCreated and refreshed by
     * queryPremiumInfo for logged-in users.
     */
    val mPremiumModel: PremiumModel by inject()

    /**
     * Built once on first use and reused on every open, which is why showColorPickerDialog resets
     * its listeners and colors each time.
     */
    private val colorPicker by lazy {
        ColorPickerDialog(getHostActivity())
    }

    /**
     * Stored lock-screen flag with default false. It seeds the lock-screen switch, and only
     * onLockScreenSwitchChanged writes it here.
     */
    private var mLockScreen by PreferenceDelegate("4oBjx2A9", false)

    /**
     * Defaults to true, so the tip shows on every enable until the dialog's don't-show-again
     * button clears it.
     */
    private var showLockScreenTip by PreferenceDelegate("zee9Iefoh6iw", true)

    /**
     * The neutral button gets a null listener here. onLockScreenSwitchChanged replaces its click
     * handler after show, so that tap opens app settings without the dialog's automatic dismissal.
     */
    private val lockScreenTipDialog by lazy {
        AlertDialog.Builder(getHostActivity())
            .setMessage(R.string.tip_lock_screen_service)
            .setNegativeButton(R.string.dont_show_again) { _, _ ->
                showLockScreenTip = false
            }
            .setNeutralButton(R.string.show_app_settings, null)
            .setPositiveButton(R.string.confirm) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
    }

    /**
     * Created lazily because it needs a context, so the first tap on the calendar row builds it.
     */
    private val calendarDialog by lazy {
        CalendarDialog(requireContext())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the registration at the end of onViewCreated. Without it a change could
        // reach onSharedPreferenceChanged, whose requireView() throws once the view is gone.
        getPreferences().unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so the feedback row and its divider follow the current state
        // after returning from another screen.
        if (PendingIntentHelper.isFeedbackEnabled(requireContext())) {
            requireView().findViewById<View>(R.id.ll_help_feedback).show()
            requireView().findViewById<View>(R.id.divider_feedback).show()
        } else {
            requireView().findViewById<View>(R.id.ll_help_feedback).gone()
            requireView().findViewById<View>(R.id.divider_feedback).gone()
        }
    }

    /**
     * Reacts to a single key. getLong with default -1 treats a removed or never-written value as
     * absent. For example, a stored 42 gives true and leaves the switch alone, while removing the
     * key gives -1 and unchecks the overlap switch. That uncheck fires onOverlapSwitchChanged with
     * false, which dismisses the floating view; an already unchecked switch raises no callback.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (key != null) {
            if (key == "aeph7iGhi2ko") {
                val event = getPreferences().getLong("aeph7iGhi2ko", -1)
                val result = event != -1L
                LogUtils.i("KEY_OVERLAP_EVENT:$event")
                if (!result) {
                    requireView().findViewById<SwitchCompat>(R.id.switch_overlap).isChecked = false
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every row is routed to onClick below, which dispatches on the view id.
        requireView().findViewById<LinearLayout>(R.id.ll_widgets).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_lock_screen).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_theme_color).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_share_moment).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_share_app).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_preferences).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_help_feedback).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_about).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_rate_app).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.linear_overlap).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_ics).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_numerals_typeface).setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.card_premium).setOnClickListener(this)

        // The theme-color row and its divider are shown in night mode. Otherwise they keep
        // their layout visibility, which shows them as well.
        if (requireContext().isNightMode()) {
            requireView().findViewById<View>(R.id.ll_theme_color).show()
            requireView().findViewById<View>(R.id.shape_line).show()
        }

        // Seeded before the listener is attached, so this initial value does not run
        // onLockScreenSwitchChanged.
        requireView().findViewById<SwitchCompat>(R.id.switch_lock_screen).isChecked = mLockScreen
        requireView().findViewById<SwitchCompat>(R.id.switch_lock_screen)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                onLockScreenSwitchChanged(buttonView, isChecked)
            }

        // Seeded from whether floating permission has been requested, again before its listener
        // exists so no toggle logic runs.
        requireView().findViewById<SwitchCompat>(R.id.switch_overlap).isChecked =
            FocusController.hasFloatingPermissionRequested()
        requireView().findViewById<SwitchCompat>(R.id.switch_overlap)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                onOverlapSwitchChanged(
                    buttonView,
                    isChecked
                )
            }

        // First label comes from the cached user info; onPremiumUpdated overwrites it once the
        // live data emits.
        if (UserInfoProvider.get().isPremium()) {
            requireView().findViewById<TextView>(R.id.tv_unlock_premium).text =
                getString(R.string.unlocked)
        } else {
            requireView().findViewById<TextView>(R.id.tv_unlock_premium).text =
                getString(R.string.unlock_now)
        }

        // Bound to viewLifecycleOwner, so onPremiumUpdated and its requireView() calls only run
        // while the view exists.
        mPremiumModel.premium.observe(viewLifecycleOwner) {
            onPremiumUpdated(it)
        }
        if (UserInfoProvider.loggedIn()) {
            // The query only starts for logged-in users and is cancelled with the view's lifecycle
            // scope.
            viewLifecycleOwner.lifecycleScope.launch { mPremiumModel.queryPremiumInfo() }
        }

        // This is registered on each view creation and unregistered when the view is destroyed.
        getPreferences().registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * Handles both directions. Turning the switch off clears the flag, starts the service and logs
     * a disable event. Turning it on first needs the overlay permission, then premium: premium
     * users get the flag set, the service started and possibly the tip. Whenever this method sets
     * buttonView.isChecked = false, the listener runs again with false and takes the disabling
     * branch.
     */
    private fun onLockScreenSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        DateFormatter.animateIcon(requireView().findViewById<ImageView>(R.id.img_lock_screen))
        if (!isChecked) {
            mLockScreen = false
            LockScreenService.start(requireContext())
            MobclickAgent.onEvent(activity, "DISABLE_LOCK_SCREEN")
        } else {
            // Settings.canDrawOverlays exists only from API 23; below that the overlay permission
            // is granted at install, so the check is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(activity)) {
                    val intent = Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + requireActivity().packageName)
                    )
                    // Same request code as the overlap switch, so onActivityResult handles returns
                    // from either path alike.
                    startActivityForResult(intent, 0x327)
                    Toast.makeText(requireContext(), "请授予显示权限", Toast.LENGTH_SHORT).show()
                    buttonView.isChecked = false
                    return
                }
            }
            if (UserInfoProvider.get().isPremium()) {
                mLockScreen = true
                MobclickAgent.onEvent(activity, "ENABLE_LOCK_SCREEN")
                LockScreenService.start(requireContext())

                if (showLockScreenTip) {
                    // The handler is attached after show() because AlertDialog.getButton returns
                    // null until the dialog is shown.
                    lockScreenTipDialog.show()
                    lockScreenTipDialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                        .setOnClickListener(this::onAppSettingsClick)
                }
            } else {
                PremiumActivity.startPremium(
                    requireContext(), PremiumActivity.getLockScreenSource()
                )
                buttonView.isChecked = false
                mLockScreen = false
            }
        }
    }

    /**
     * Its signature matches View.OnClickListener so it can be passed as a method reference. It
     * opens this app's details page in system settings.
     */
    private fun onAppSettingsClick(view: View) {
        PermissionUtils.launchAppDetailsSettings()
    }

    /**
     * Premium is checked before the permission, the reverse order of the lock-screen switch.
     * Unchecking at either gate re-enters this method with false, which calls
     * dismissFloatGlobalView before the premium screen or permission screen takes over.
     */
    private fun onOverlapSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        DateFormatter.animateIcon(requireView().findViewById<ImageView>(R.id.img_overlap))
        if (isChecked && !UserInfoProvider.get().isPremium()) {
            requireView().findViewById<SwitchCompat>(R.id.switch_overlap).isChecked = false
            PremiumActivity.startPremium(
                requireContext(), PremiumActivity.getOverlapSource()
            )
            return
        }
        if (isChecked) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(activity)) {
                    val intent = Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + requireActivity().packageName)
                    )
                    startActivityForResult(intent, 0x327)
                    Toast.makeText(requireContext(), "请授予显示权限", Toast.LENGTH_SHORT).show()
                    requireView().findViewById<SwitchCompat>(R.id.switch_overlap).isChecked = false
                    return
                }
            }
            MobclickAgent.onEvent(requireActivity(), "ENABLE_OVERLAP_WINDOW")
            // A local delegated property with its own key and default 0; assigning 1 goes through
            // the delegate's setter.
            var status by PreferenceDelegate("riteiqu1yooM", 0)
            status = 1
            // The floating view is prepared before the global view is created from it.
            FocusController.getInstance().prepareFloatingView()
            FocusController.getInstance().createFloatingGlobalView()
        } else {
            FocusController.getInstance().dismissFloatGlobalView()
        }
    }

    private fun onPremiumUpdated(it: Premium?) {
        LogUtils.i("Premium Info updated")
        // A null premium or one whose expireAt is already past shows the unlock prompt.
        if (it != null && !it.expireAt.isBeforeNow()) {
            requireView().findViewById<TextView>(R.id.tv_unlock_premium).text =
                getString(R.string.unlocked)
        } else {
            requireView().findViewById<TextView>(R.id.tv_unlock_premium).text =
                getString(R.string.unlock_now)
        }
    }

    private fun showColorPickerDialog() {
        // The change listener is removed while both colors are seeded and reattached afterwards.
        // From then on each live pick is saved at once through saveThemeColorChanged. The original
        // color keeps the value held at open time for the cancel buttons.
        colorPicker.setOnColorChangedListener(null)
        colorPicker.setOriginalColor(AppConfig.themeColor)
        colorPicker.setCurrentColor(AppConfig.themeColor)
        colorPicker.setOnColorChangedListener { _, selectedColor ->
            saveThemeColorChanged(selectedColor)
        }
        // Rolls AppConfig and listeners back to the color held when the dialog opened.
        colorPicker.setNegativeButton(android.R.string.cancel) { _, _ ->
            AppConfig.themeColor = colorPicker.getOriginalColor()
            EventBus.getDefault().post(
                MessageEvent(
                    40,
                    colorPicker.getOriginalColor()
                )
            )
        }
        colorPicker.setNeutralButton(R.string.restore_default) { _, _ ->
            val color = ContextCompat.getColor(requireContext(), R.color.black_space_shuttle)
            getPreferences()
                .edit()
                .putInt(
                    "Eij3neis6ma9",
                    color
                )
                .apply()
            AppConfig.themeColor = color
            EventBus.getDefault().post(
                MessageEvent(
                    40,
                    color
                )
            )
            colorPicker.dismiss()
        }
        // OK only dismisses, since every pick was already stored as it happened.
        colorPicker.setPositiveButton(android.R.string.ok) { _, _ ->
            colorPicker.dismiss()
        }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                val currentColor = colorPicker.getOriginalColor()
                // The original color is also written back to preferences, because each
                // intermediate pick was saved there.
                getPreferences()
                    .edit()
                    .putInt("Eij3neis6ma9", currentColor)
                    .apply()
                AppConfig.themeColor = currentColor
                EventBus.getDefault()
                    .post(
                        MessageEvent(
                            40,
                            currentColor
                        )
                    )
                colorPicker.dismiss()
            }
        colorPicker.show()
        // An analytics event is sent on each open, whether or not a color is then changed.
        MobclickAgent.onEvent(getHostActivity(), "CHANGE_THEME_COLOR")
    }

    /**
     * AppConfig.themeColor is set before the event is posted, so receivers that read it when
     * handling the event see the new value.
     */
    private fun saveThemeColorChanged(color: Int) {
        this.getPreferences().edit().putInt("Eij3neis6ma9", color).apply()
        AppConfig.themeColor = color
        EventBus.getDefault()
            .post(MessageEvent(40, color))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0x327) {
            // The settings screen answers RESULT_CANCELED even after a grant, so the permission
            // itself decides: without it the floating view stays unprepared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
                return
            }
            // This only prepares the floating view. The switch was unchecked before the permission
            // screen opened, so the global view is created on a later toggle.
            FocusController.getInstance().prepareFloatingView()
        }
    }

    override fun onSettingsRefresh() {
    }

    /**
     * A null view is ignored, and ids outside these branches do nothing.
     */
    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.ll_preferences -> run {
                    CommonFragmentActivity.start(
                        getHostActivity(), 3
                    )
                }
                // Opens the widget tutorial page inside WebActivity with a localized title.
                R.id.ll_widgets -> run {
                    WebActivity.start(
                        requireContext(),
                        getString(R.string.title_add_widget_tutorial),
                        "https://player.bilibili.com/player.html?aid=459932473&bvid=BV1L5411A7dQ&cid=321008192&page=1"
                    )
                }
                R.id.ll_lock_screen -> run {
                    // Flipping the switch runs onLockScreenSwitchChanged, so a row tap and a
                    // direct switch tap follow the same checks.
                    requireView().findViewById<SwitchCompat>(R.id.switch_lock_screen)
                        .let { switch ->
                            switch.isChecked = !switch.isChecked
                        }
                }
                R.id.ll_theme_color -> run {
                    showColorPickerDialog()
                }
                R.id.ll_share_moment -> run {
                    ChooseOperatorDialog(getHostActivity()).show()
                }
                R.id.ll_share_app -> run {
                    // A storage permission request is made, and then the share flow starts from
                    // the same tap.
                    getHostActivity().requestPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    PendingIntentHelper.shareApp(
                        requireActivity()
                    )
                }
                R.id.ll_help_feedback -> run {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(
                                getHostActivity().getString(R.string.url_help)
                            )
                        )
                    )
                }
                R.id.ll_about -> run {
                    CommonFragmentActivity.start(getHostActivity(), 2)
                }
                R.id.ll_rate_app -> run {
                    // Besides opening the rating flow, the tap is recorded as a RATE_APP action.
                    PendingIntentHelper.rateApp(getHostActivity())
                    MomentNotificationManager.recordAction(
                        requireContext(), "RATE_APP"
                    )
                }
                R.id.linear_overlap -> run {
                    // Like the lock-screen row, this flips the switch so onOverlapSwitchChanged
                    // applies its premium and permission checks.
                    requireView().findViewById<SwitchCompat>(R.id.switch_overlap)
                        .let { switch ->
                            switch.isChecked = !switch.isChecked
                        }
                }
                R.id.ll_ics -> run {
                    calendarDialog.show()
                }
                R.id.ll_numerals_typeface -> run {
                    CommonFragmentActivity.start(getHostActivity(), 4)
                }
                R.id.card_premium -> run {
                    openActivity(PremiumActivity::class.java)
                }
            }
        }
    }

    companion object {
        private val TAG = "SETTINGS_FRAGMENT"

        /**
         * Returns the fixed tag as this fragment's key.
         */
        fun getKey(): String {
            return TAG
        }

        /**
         * The fragment is built with an empty arguments bundle, so arguments is non-null from the
         * start.
         */
        fun newInstance(): SettingsFragment {
            val args = Bundle()
            val fragment = SettingsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
