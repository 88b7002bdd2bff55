/*
 * Lets the user choose which of seven time units a moment's countdown shows, using a multi-choice
 * AlertDialog. The checkbox listener and the OK handler share one BooleanArray, seeded from the
 * moment's current CountdownFormat. OK validates that array, then builds a new CountdownFormat,
 * refreshes the moment's notification, saves the moment and dismisses the dialog. Cancel closes
 * the dialog and leaves the moment unchanged.
 */
package com.briverex.ticker.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.ToastUtils
import com.briverex.ticker.R
import com.briverex.ticker.bean.CountdownFormat
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.util.DateFormatter
import com.briverex.ticker.util.MomentNotificationManager
import com.briverex.ticker.util.ext.getTargetDateTime
import org.joda.time.DateTime
import org.joda.time.Years

/**
 * 自定义时间格式，让用户勾选想要的时间单位
 */
object CountdownFormatPicker {

    private fun confirmFormat(
        checkedItems: BooleanArray,
        context: Context,
        moment: Moment,
        dialog: AlertDialog,
        view: View
    ) {
        // If every box is unchecked, the method returns and the dialog stays open.
        if (checkedItems.all { !it }) {
            ToastUtils.showShort(context.getString(R.string.check_at_least_one))
            return
        }

        // This is the absolute number of whole years between now and the target, so past and
        // future targets are treated alike.
        val durationDays = DateFormatter.abs(
            Years.yearsBetween(
                DateTime.now(),
                moment.getTargetDateTime()
            ).years
        )
        // 时间较长时不允许只显示最后一个单位
        if (durationDays > 50 && checkedItems.indexOfFirst { it } == checkedItems.size - 1) {
            // For example, a target 60 years away with only the last (second) box checked fails
            // this test, because indexOfFirst returns 6, which is size - 1.
            ToastUtils.showLong(context.getString(R.string.countdown_format_tip))
            return
        }

        // The array order maps positionally to the constructor: year, month, week, day, hour,
        // minute, second.
        moment.countdownFormat =
            CountdownFormat(
                checkedItems[0],
                checkedItems[1],
                checkedItems[2],
                checkedItems[3],
                checkedItems[4],
                checkedItems[5],
                checkedItems[6]
            )
        // The notification is updated before the moment is saved.
        MomentNotificationManager.updateNotification(context, moment)
        MomentRepository.save(moment)
        dialog.dismiss()
    }

    private fun updateCheckedItem(
        checkedItems: BooleanArray,
        dialog: DialogInterface,
        which: Int,
        isChecked: Boolean
    ) {
        // Checkbox state is written back here, so confirmFormat reads the user's current choices.
        checkedItems[which] = isChecked
    }

    /**
     * 显示自定义时间格式对话框
     */
    fun showCountdownFormatDialog(moment: Moment, context: Context): AlertDialog {
        val items = context.resources.getStringArray(R.array.countdown_format_titles).toList()
        // The index order must match both the title array and the CountdownFormat constructor.
        val checkedItems = moment.countdownFormat.let {
            booleanArrayOf(
                it.isShowYear,
                it.isShowMonth,
                it.isShowWeek,
                it.isShowDay,
                it.isShowHour,
                it.isShowMinute,
                it.isShowSecond
            )
        }
        val dialog = AlertDialog.Builder(context)
            .setMultiChoiceItems(items.toTypedArray(), checkedItems) { dialog, which, isChecked ->
                updateCheckedItem(
                    checkedItems,
                    dialog,
                    which,
                    isChecked
                )
            }
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        // getButton only returns a button after show(). Replacing its click listener stops the
        // default auto-dismiss, so a failed check keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            confirmFormat(
                checkedItems,
                context,
                moment,
                dialog,
                it
            )
        }
        return dialog
    }

}
