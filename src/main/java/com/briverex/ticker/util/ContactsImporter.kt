/*
 * Turns the birthdays stored on contacts into yearly birthday moments. findBirthdays reads every
 * birthday event row from the contacts provider and parses its date. importContacts builds unsaved
 * Moment objects from those rows and lists them in a dialog. Only the dialog's import button saves
 * them and then posts an EventBus event. The contacts query needs the contacts permission, which
 * withPermission asks for.
 */
package com.briverex.ticker.util

import android.app.Dialog
import android.content.Context
import android.provider.ContactsContract.CommonDataKinds.Event
import android.provider.ContactsContract.Data
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ScrollView
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.briverex.ticker.R
import com.briverex.ticker.api.result.enums.MomentType
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.databinding.ItemBirthdayBinding
import com.briverex.ticker.databinding.ItemImportFromContactsCardBinding
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.service.core.bean.MessageEvent
import com.briverex.ticker.util.ext.setDefaults
import org.greenrobot.eventbus.EventBus
import org.joda.time.LocalDate

/** Birthdays of the contacts (contacts provider) imported as yearly birthday moments. */
object ContactsImporter {

    /** Asks for the contacts permission; [action] runs once it is granted. */
    fun withPermission(action: () -> Unit) {
        // PermissionUtils asks the user and calls back once. A refusal only shows a toast, so
        // action never runs without the permission.
        PermissionUtils.permission(PermissionConstants.CONTACTS).callback(object : PermissionUtils.SimpleCallback {
            override fun onGranted() = action()

            override fun onDenied() = ToastUtils.showShort(R.string.grant_permission_fail)
        }).request()
    }

    /** Contacts with a birthday: name and day ("--MM-dd", a birthday without year, counts from this year). */
    private fun findBirthdays(context: Context): List<Pair<String, LocalDate>> {
        // Matches a date with a four-digit year or a yearless "--MM-dd", whose first group is the
        // lone dash. A date in any other form finds no match and is dropped by mapNotNull below.
        val date = Regex("""^(\d{4}|-)-(\d{2})-(\d{2})""")
        // Only event rows whose type is birthday are read, so a contact's anniversaries and other
        // events are skipped.
        return context.contentResolver.query(Data.CONTENT_URI, arrayOf(Data.DISPLAY_NAME, Event.START_DATE),
            "${Data.MIMETYPE} = ? AND ${Event.TYPE} = ?", arrayOf(Event.CONTENT_ITEM_TYPE, Event.TYPE_BIRTHDAY.toString()),
            null)?.use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0).orEmpty() to c.getString(1).orEmpty() else null }
                .mapNotNull { (name, day) ->
                    date.find(day)?.destructured?.let { (y, m, d) ->
                        name to LocalDate(if (y == "-") LocalDate.now().year else y.toInt(), m.toInt(), d.toInt())
                    }
                }.toList()
        } ?: emptyList()
    }

    /** Lists the contacts' birthdays above the import card; importing saves one yearly birthday moment each. */
    fun importContacts(context: Context) {
        // The moments are built before anything is shown, so an empty result ends with a toast
        // instead of an empty dialog.
        val birthdays = findBirthdays(context).map { (name, day) ->
            Moment().apply {
                setDefaults()
                this.name = name
                type = MomentType.BIRTHDAY
                periodType = -3
                needUpdate = true
                solarDate = day
                sourceSolarDate = day
            }
        }
        if (birthdays.isEmpty()) {
            ToastUtils.showShort(R.string.import_birthdays_none)
            return
        }
        val dialog = Dialog(context)
        val inflater = LayoutInflater.from(context)
        // The rows go into a vertical LinearLayout, which is wrapped in a ScrollView below so that
        // a long list scrolls inside the dialog.
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // Each row is inflated unattached and added by hand. executePendingBindings fills it at
        // once rather than on the next frame.
        birthdays.forEach { moment ->
            content.addView(ItemBirthdayBinding.inflate(inflater, content, false).apply {
                setMoment(moment)
                executePendingBindings()
            }.root)
        }
        // Inflated with attachToRoot true, the card is appended after all the rows and so sits at
        // the bottom of the list.
        val card = ItemImportFromContactsCardBinding.inflate(inflater, content, true)
        // the binding's fields follow its layout's ids: cancelText is the supporting text, phoneText the import
        // button and nameText the cancel button
        card.cancelText.text = context.getString(R.string.birthdays_found, birthdays.size)
        card.nameText.setOnClickListener { dialog.dismiss() }
        card.phoneText.setOnClickListener {
            // Nothing is saved until this button is pressed. Cancelling or dismissing the dialog
            // any other way drops the built moments.
            birthdays.forEach { MomentRepository.save(it) }
            ToastUtils.showShort(context.getString(R.string.birthdays_imported, birthdays.size))
            // MessageEvent(20) goes to the default EventBus only after every save has run, so a
            // subscriber already finds all the new moments.
            EventBus.getDefault().post(MessageEvent(20))
            dialog.dismiss()
        }
        dialog.setContentView(ScrollView(context).apply { addView(content) })
        dialog.show()
    }
}
