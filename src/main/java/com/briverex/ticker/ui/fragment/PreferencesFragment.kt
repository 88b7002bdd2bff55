/*
 * Runs the settings screen built from R.xml.preferences. onActivityCreated looks up each keyed
 * preference, fills the list summaries and attaches this fragment as their change and click
 * listener. onPreferenceChange stores mirror values, updates notification and formatting state,
 * and calls refreshApp for language and UI mode. Clicks pass through onPreferenceClick and then
 * onPreferenceTreeClick. Permission-gated work is wrapped in small function objects passed to
 * requestCalendarPermission or ContactsImporter. The calendar import chains three dialogs and
 * saves one Moment per ticked event, checked against the five-moment limit when the user has no
 * premium.
 */
package com.briverex.ticker.ui.fragment

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast

import androidx.annotation.NonNull
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.view.ViewCompat
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.umeng.analytics.MobclickAgent
import com.briverex.ticker.R
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.bean.SimpleCalendarEvent
import com.briverex.ticker.repository.CalendarEventRepository
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.service.core.bean.MessageEvent
import com.briverex.ticker.service.core.impl.UserInfoProvider
import com.briverex.ticker.service.worker.NotificationWorker
import com.briverex.ticker.ui.dialog.MomentLimitPromptDialog
import com.briverex.ticker.util.BatteryOptimizationHelper
import com.briverex.ticker.util.CalendarHelper
import com.briverex.ticker.util.ContactsImporter
import com.briverex.ticker.util.CountdownFormatter
import com.briverex.ticker.util.LocaleManager
import com.briverex.ticker.util.MomentNotificationManager
import com.briverex.ticker.util.PendingIntentHelper
import com.briverex.ticker.util.RoundDaysHelper
import com.briverex.ticker.util.ext.generateNewUUID
import com.briverex.ticker.util.ext.setNightMode

import org.greenrobot.eventbus.EventBus

/**
 * Both listener interfaces are set on individual preferences, so every handled change or click
 * comes back into the methods below.
 */
class PreferencesFragment : PreferenceFragmentCompat(), Preference.OnPreferenceChangeListener,
  Preference.OnPreferenceClickListener {
  private lateinit var mLockScreenMoments: Preference
  private lateinit var mCalendar: Preference
  private lateinit var mImportBirthday: Preference
  private lateinit var mOpenAppDetailSettings: Preference
  private lateinit var mIgnoreBatteryOptimize: Preference
  private lateinit var mLanguagePreference: ListPreference
  private lateinit var mRoundDaysUp: SwitchPreference
  private lateinit var mUiMode: ListPreference
  private lateinit var mFoldNotification: SwitchPreference
  private lateinit var mTimeProgress: SwitchPreference


  /**
   * Holds the shown event picker so the premium prompt can be attached to it.
   */
  private lateinit var mSelectEventDialog: AlertDialog


  /**
   * 设备的默认SharedPreferences
   */
  private val mPreference: SharedPreferences by lazy {
    // Resolved on first use, which must come after attach, because requireContext throws before
    // that.
    PreferenceManager.getDefaultSharedPreferences(requireContext())
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    val recyclerView =
      requireView().findViewById<RecyclerView>(R.id.recycler_view)
    // Keeps the preference list out of nested scrolling.
    ViewCompat.setNestedScrollingEnabled(recyclerView, false)

    // Each key must exist in R.xml.preferences, or the !! throws while the screen is being built.
    mCalendar = findPreference(getString(R.string.key_calendar))!!
    mTimeProgress = findPreference(getString(R.string.key_time_progress))!!
    mLanguagePreference = findPreference(getString(R.string.key_pref_languages))!!
    mUiMode = findPreference(getString(R.string.key_pref_ui_mode))!!
    mRoundDaysUp = findPreference(getString(R.string.key_round_days))!!
    mLockScreenMoments = findPreference(getString(R.string.key_lock_screen_moments))!!
    mImportBirthday = findPreference(getString(R.string.key_import_birthday))!!
    mOpenAppDetailSettings = findPreference(getString(R.string.key_open_app_details_settings))!!
    mIgnoreBatteryOptimize = findPreference(getString(R.string.key_ignore_battery_optimize))!!
    mFoldNotification = findPreference(getString(R.string.key_fold_notification))!!


    // The stored value must be one of the entry values. Otherwise findIndexOfValue returns -1 and
    // the lookup throws.
    mLanguagePreference.summary =
      mLanguagePreference.entries[mLanguagePreference.findIndexOfValue(mLanguagePreference.value)]
    mUiMode.summary =
      mUiMode.entries[mUiMode.findIndexOfValue(mUiMode.value)]
    mLanguagePreference.onPreferenceChangeListener = this
    mRoundDaysUp.onPreferenceChangeListener = this
    mUiMode.onPreferenceChangeListener = this
    mFoldNotification.onPreferenceChangeListener = this
    // The battery entry also gets a click listener, but onPreferenceClick has no branch for it;
    // its action runs in onPreferenceTreeClick.
    mIgnoreBatteryOptimize.onPreferenceClickListener = this
    mCalendar.onPreferenceClickListener = this
    mImportBirthday.onPreferenceClickListener = this
    mOpenAppDetailSettings.onPreferenceClickListener = this
    mTimeProgress.onPreferenceChangeListener = this

    // The battery optimization exemption only exists from API 23 on, so the entry is hidden below
    // that.
    mIgnoreBatteryOptimize.isVisible = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    // The switch state is read from a separate key that onPreferenceChange mirrors into. It
    // defaults to off.
    mTimeProgress.isChecked =
      mPreference.getBoolean("Nah0ooco", false)

    // Posts a MessageEvent with code 602 once the screen is set up; every registered subscriber,
    // such as BaseFontFragment.onMessageEvent, receives it on its own thread mode.
    EventBus.getDefault().post(MessageEvent(602))
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // The result is only logged, nothing else.
    LogUtils.d("requestCode-%d-resultCode-%d", requestCode, resultCode)
  }

  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    // Inflates the hierarchy that onActivityCreated then looks up by key.
    addPreferencesFromResource(R.xml.preferences)
  }

  override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
    // Kept as text for the list index lookup and for the plain summary below.
    val stringValue = newValue.toString()
    if (preference == mFoldNotification) {
      // A one-time NotificationWorker is queued with its data key set to true, whatever the new
      // switch value.
      val inputData: Data = workDataOf(NotificationWorker.KEY_CLEAR_NOTIFICATION to true)
      WorkManager.getInstance(requireContext())
        .enqueue(OneTimeWorkRequestBuilder<NotificationWorker>().setInputData(inputData).build())
      // Switch values arrive as Boolean, so this cast holds for this preference.
      MomentNotificationManager.updateFoldNotification(requireContext(), newValue as Boolean)
    } else if (preference == mTimeProgress) {
      // Mirror the switch value under the key that onActivityCreated reads back.
      mPreference.edit { putBoolean("Nah0ooco", newValue as Boolean) }
    }

    if (preference is ListPreference) {
      // This listener runs before the new value is stored, so value and entry still hold the old
      // choice. The summary below is looked up from stringValue instead.
      LogUtils.d("OnPreferenceChangeListener:" + preference.key + "-" + preference.entry + "-" + newValue)

      if (preference.key == getString(R.string.key_pref_languages)) {
        LocaleManager.wrapContextWithLanguage(requireContext(), stringValue)
        PendingIntentHelper.refreshApp(requireContext())
        MobclickAgent.onEvent(context, "CHANGE_LANGUAGE")
      } else if (preference.key == getString(R.string.key_pref_ui_mode)) {
        // Entry values normally arrive as String; a value of another type leaves only the summary
        // update below.
        if (newValue is String) {
          // The UI mode entry values must be numeric strings, or valueOf throws
          // NumberFormatException.
          setNightMode(Integer.valueOf(newValue))
          MobclickAgent.onEvent(context, "CHANGE_UI_MODE")
          PendingIntentHelper.refreshApp(requireContext())
        }
      } else if (preference.key == getString(R.string.key_auto_notify)) {
        MobclickAgent.onEvent(context, "CHANGE_AUTO_NOTIFY")
      }

      // For example, entry values a, b, c with newValue b give index 1, so the second entry's
      // label becomes the summary.
      val index = preference.findIndexOfValue(stringValue)
      preference.summary = preference.entries[index]
    } else if (preference is SwitchPreference) {
      // The other switches, fold notification and time progress, were already handled above, and
      // no switch gets a summary here.
      if (preference.key == getString(R.string.key_round_days)) {
        val pref = newValue as Boolean
        val defaultSharedPreferences =
          PreferenceManager.getDefaultSharedPreferences(requireContext())
        defaultSharedPreferences.edit {
          // Also stored under its own key, and pushed into CountdownFormatter at once so
          // formatting follows without a reload.
          putBoolean("xou4EiCh", pref)
        }
        CountdownFormatter.roundDaysUp = pref
        RoundDaysHelper.refreshRoundDays(requireContext())
        // The analytics event carries the new value as the text true or false.
        MobclickAgent.onEvent(context, "CHANGE_ROUND_DAYS", pref.toString())
      }
    } else {
      // Only preferences that are neither list nor switch show their raw new value as the summary.
      preference.summary = stringValue
    }
    // Returning true accepts the change.
    return true
  }

  override fun onPreferenceClick(preference: Preference): Boolean {
    // key is the clicked preference's own key, and the comparisons below pick the action from it.
    preference?.apply {
      if (key == getString(R.string.key_import_birthday)) {
        if (!PermissionUtils.isGranted(
            "CONTACTS"
          )
        ) {
          // Without the permission, the import is handed to ContactsImporter.withPermission as an
          // ImportBirthdayAction; with it, contacts are imported at once.
          ContactsImporter.withPermission(ImportBirthdayAction())
        } else {
          ContactsImporter.importContacts(requireContext())
        }
      } else if (key == getString(R.string.key_open_app_details_settings)) {
        // PermissionUtils opens this app's page in the system settings.
        PermissionUtils.launchAppDetailsSettings()
      } else if (key == getString(R.string.key_calendar)) {
        // No feedback is given when the calendar permission is denied here.
        requestCalendarPermission(RemoveCalendarAction(), NoOpAction)
      }
    }

    // Returning false lets the click go on to onPreferenceTreeClick as well.
    return false
  }

  override fun onPreferenceTreeClick(preference: Preference): Boolean {
    // Every tree click is logged by key, including keys that have no branch below.
    LogUtils.i(preference.key)
    when {
      preference.key == getString(R.string.key_lock_screen_moments) -> {
        MobclickAgent.onEvent(context, "CHANGE_LOCK_SCREEN_MOMENTS")
        // The returned list feeds the labels, ids and checked flags alike, so index i means the
        // same moment in all three.
        val timeUsageMoment = MomentRepository.findActiveExceptTimeUsage()

        val momentsLabels = timeUsageMoment.map { it.name }.toTypedArray()
        val momentsIds = timeUsageMoment.map { it.id }.toTypedArray()
        // when every moment is shown, all items start checked
        val initialSelection = mutableListOf<Boolean>().apply {
          val isAllShowInLockscreen =
            mPreference.getBoolean("aXa2thegee7d", true)
          for (i in momentsIds.indices) {
            val selected = if (isAllShowInLockscreen) {
              // Under show-all each moment's flag is set to true in memory only. It is stored only
              // through Show all, or through OK after a toggle.
              timeUsageMoment[i].isShowInLockScreen = true
              true
            } else {
              timeUsageMoment[i].isShowInLockScreen
            }
            add(selected)
          }
        }.toBooleanArray()
        // OK writes nothing unless a box was toggled, so the show-all flag keeps its value when
        // the dialog is confirmed untouched.
        var momentChanged = false
        val builder = AlertDialog.Builder(requireContext())
          .setMultiChoiceItems(momentsLabels, initialSelection) { dialog, which, isChecked ->
            momentChanged = true
            // A toggle changes only the in-memory moment; nothing is stored until a button is
            // pressed.
            timeUsageMoment[which].isShowInLockScreen = isChecked
          }
          .setNeutralButton(getString(R.string.show_all)) { dialog, which ->
            for (moment in timeUsageMoment) {
              moment.isShowInLockScreen = true
            }
            // Show all saves every listed moment as shown and sets the flag back to true, which
            // overrides any toggles made in the dialog.
            MomentRepository.saveAll(timeUsageMoment)
            mPreference.edit {
              putBoolean("aXa2thegee7d", true)
            }
          }
          .setPositiveButton(android.R.string.ok) { dialog, which ->
            if (momentChanged) {
              mPreference.edit {
                // After any toggle, the per-moment flags decide visibility rather than show-all.
                putBoolean("aXa2thegee7d", false)
              }
              // Every listed moment is saved, toggled or not.
              MomentRepository.saveAll(timeUsageMoment)
            }
          }
        // Cancel saves nothing and leaves the flag unchanged.
        builder.setNegativeButton(android.R.string.cancel, null).show()
      }
      preference.key == getString(R.string.key_ignore_battery_optimize) -> {
        BatteryOptimizationHelper.requestIgnoreBatteryOptimization(requireActivity())
      }
      preference.key == getString(R.string.key_import_from_calendar) -> {
        // Import needs calendar access; on denial NoPermissionAction shows a message.
        requestCalendarPermission(ImportCalendarAction(), NoPermissionAction())
      }
    }
    // Custom handling runs first, then the default handling still applies to every key.
    return super.onPreferenceTreeClick(preference)
  }

  override fun onRequestPermissionsResult(
    requestCode: Int, @NonNull permissions: Array<String>,
    @NonNull grantResults: IntArray
  ) {
    // An empty result means the request was interrupted, so neither grant nor denial is reported.
    if (grantResults.isEmpty()) {
      return
    }
    when (requestCode) {
      // 303 answers the write request made below, and only a denial is reported.
      303 -> {
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
          Toast.makeText(context, R.string.grant_permission_fail, Toast.LENGTH_SHORT).show()
        }
      }
      304 -> {
        // A read grant is followed by a write request under code 303, so a write denial shows the
        // same toast.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // read access granted, now ask for write access
          activity?.apply {
            // When write access is already held, ensurePermission returns true at once and no 303
            // result follows.
            ensurePermission(
              this,
              303,
              android.Manifest.permission.WRITE_CALENDAR
            )
          }
        } else {
          Toast.makeText(context, R.string.grant_permission_fail, Toast.LENGTH_SHORT).show()
        }
      }
    }
  }

  override fun onResume() {
    super.onResume()
  }

  /**
   * Requests the calendar permission group and runs the matching callback.
   */
  fun requestCalendarPermission(onGrant: () -> Unit, onDenied: () -> Unit) {
    // The whole calendar group is requested when request() is called, and the callback picks which
    // of the two function objects runs.
    PermissionUtils.permission(PermissionConstants.CALENDAR)
      .callback(object : PermissionUtils.SimpleCallback {
        override fun onGranted() {
          onGrant()
        }

        override fun onDenied() {
          // the parameter, not this method
          onDenied.invoke()
        }
      })
      .request()
  }


  /**
   * Returns true only when already granted. Otherwise the answer arrives later in
   * onRequestPermissionsResult under requestCode.
   */
  fun ensurePermission(context: Activity, requestCode: Int, permission: String): Boolean {
    // The result starts as granted and turns false only when a request has to be sent.
    var accept = true
    val ret = ContextCompat.checkSelfPermission(context, permission)
    if (ret != PackageManager.PERMISSION_GRANTED) {
      // If the permission has not been granted, request it.
      accept = false
      ActivityCompat.requestPermissions(context, arrayOf(permission), requestCode)
    }
    return accept
  }

  /**
   * Passed where a denial needs no response.
   */
  private object NoOpAction : () -> Unit {
    override fun invoke() {
    }
  }

  // import birthday from contacts
  private inner class ImportBirthdayAction : () -> Unit {
    /**
     * Runs the same import as the already-granted path in onPreferenceClick.
     */
    override fun invoke() = ContactsImporter.importContacts(requireContext())
  }

  // remove all the calendar events
  private inner class RemoveCalendarAction : () -> Unit {
    override fun invoke() {
      // Nothing is removed until the user confirms; Cancel leaves both the device calendar and the
      // repository as they are.
      AlertDialog.Builder(requireContext())
        .setMessage(getString(R.string.message_remove_calendar))
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok) { _, _ ->
          CalendarHelper.removeCalendarEvents(requireContext())
          // Events are removed from the device calendar first, then from the local repository.
          CalendarEventRepository.deleteAllEvents()
        }
        .show()
    }
  }

  // Show no-permission alert
  private inner class NoPermissionAction : () -> Unit {
    override fun invoke() {
      ToastUtils.showShort(getString(R.string.message_no_permission))
    }
  }

  // import events from selected calendar
  private inner class ImportCalendarAction : () -> Unit {
    override fun invoke() {
      val calendars = CalendarHelper.findCalendars(this@PreferencesFragment.requireContext())
      // The labels keep the order of calendars, so which in the picker indexes calendars directly.
      val items = calendars.map { it.name }.toTypedArray()

      // With no calendars found, only a toast is shown and no picker opens.
      if (calendars.isEmpty()) {
        Toast.makeText(context, R.string.no_calendars_found, Toast.LENGTH_SHORT).show()
      } else {
        AlertDialog.Builder(requireContext())
          .setTitle(R.string.choose_calendar)
          .setItems(items) { _, which ->
            val calendar = calendars[which]
            // The calendar id is narrowed to Int for findEvents.
            val events = CalendarHelper.findEvents(
              this@PreferencesFragment.requireContext(),
              calendar.id.toInt()
            )
            // A calendar without events ends here and the event picker is not opened.
            if (events.isEmpty()) {
              Toast.makeText(context, R.string.none_events, Toast.LENGTH_SHORT).show()
              return@setItems
            }

            // A new list is made for each calendar choice and read when OK is pressed.
            val selectedEvents = arrayListOf<SimpleCalendarEvent>()
            // Each label is the event name followed by its time in full-width parentheses.
            val itemLabels = events.map { "${it.name}\uff08${it.timeString}\uff09" }.toTypedArray()
            // The event picker starts with nothing checked, because the checked array is null.
            AlertDialog.Builder(requireContext())
              .setTitle(R.string.choose_events)
              .setMultiChoiceItems(itemLabels, null) { dialog, id, isChecked ->
                val selectedEvent = events[id]
                if (isChecked) {
                  // Selections keep the order in which boxes were ticked, and unticking removes by
                  // equality.
                  selectedEvents.add(selectedEvent)
                } else {
                  selectedEvents.remove(selectedEvent)
                }
              }
              .setPositiveButton(android.R.string.ok) { dialog, which ->
                if (selectedEvents.size == 0) {
                  // OK with nothing ticked closes the picker without importing anything and
                  // without a toast.
                  return@setPositiveButton
                }
                // without premium, at most 5 moments are allowed
                if (!UserInfoProvider.getInstance().hasPremiumInfo()) {
                  // For example, 3 stored moments plus 3 selected events gives 6, which is over 5
                  // and opens the upgrade dialog. 2 plus 3 gives 5, which imports.
                  if (MomentRepository.countActive() + selectedEvents.size > 5) {
                    // mSelectEventDialog is assigned in the apply right after show() returns,
                    // before any button can be pressed, so the lateinit is always set by the time
                    // this runs.
                    MomentLimitPromptDialog(requireContext())
                      .attach(mSelectEventDialog)
                      .show()
                    return@setPositiveButton
                  }
                }

                // Each ticked event becomes one new Moment, in the order the boxes were ticked.
                selectedEvents.forEachIndexed { index, calendarEvent ->
                  val moment = Moment()
                  // one id each, though the loop runs within a millisecond
                  moment.id = System.currentTimeMillis() + index
                  // Every imported moment is marked as needing an update before it is saved.
                  moment.isNeedUpdate = true
                  // choose a template image
                  val templateImages = resources.getStringArray(R.array.template_images)
                  // Each imported event gets its own random template image.
                  moment.image = templateImages.random()
                  moment.generateNewUUID()
                  moment.note = moment.note
                  // The event start is split into the moment's date and time of day.
                  moment.solarDate = calendarEvent.startTime.toLocalDate()
                  moment.time = calendarEvent.startTime.toLocalTime()
                  // The moment takes the event's name, so the label shown in the picker, with its
                  // time, is not stored.
                  moment.name = calendarEvent.name
                  MomentRepository.save(moment)
                }
                // events_imported is a format string that takes the count; three imported events
                // fill in 3.
                Toast.makeText(
                  context,
                  String.format(
                    getString(R.string.events_imported),
                    selectedEvents.size
                  ), Toast.LENGTH_SHORT
                ).show()
              }
              .setNegativeButton(R.string.cancel, null)
              .show()
              .apply {
                // The shown dialog is stored here so the premium prompt's attach call above can
                // reach it.
                mSelectEventDialog = this
              }
          }
          .setNegativeButton(R.string.cancel, null)
          .show()
      }
    }
  }
}
