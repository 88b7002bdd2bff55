/*
 * Shows a single-choice dialog that switches a moment's countdown between two formats, with the
 * current one preselected from its minute flag. Pressing OK turns the chosen index into a
 * one-letter key and stores the parsed format on the moment. It then refreshes the moment's
 * notification, saves the moment and closes the dialog.
 */
package com.briverex.ticker.ui.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.briverex.ticker.R
import com.briverex.ticker.bean.CountdownFormat
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.util.MomentNotificationManager

object CountdownFormatDialog {
    fun showFormatDialog(moment: Moment, context: Context): AlertDialog {
        val items = context.resources.getStringArray(R.array.time_usage_format_titles).toList()
        val currentFormat = moment.countdownFormat
        // Index 0 stands for a format that shows minutes and index 1 for one that does not, the
        // same order the key string uses below.
        var checkedItem = 0
        if (!currentFormat.isShowMinute) {
            checkedItem = 1
        }
        val dialog = AlertDialog.Builder(context)
                .setSingleChoiceItems(items.toTypedArray(), checkedItem) { dialog, which ->
                    checkedItem = which
                }
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        // The OK listener is set after show() because getButton only returns a button once the
        // dialog exists. Replacing the listener stops the dialog from closing by itself, so
        // dismiss is called here.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            val formatKey = "mH"
            // The checked index picks one character of the key, so 0 gives "m" and 1 gives "H".
            moment.countdownFormat = CountdownFormat.fromString(formatKey[checkedItem].toString())
            MomentNotificationManager.updateNotification(context, moment)
            MomentRepository.save(moment)
            dialog.dismiss()
        }
        return dialog
    }
}
