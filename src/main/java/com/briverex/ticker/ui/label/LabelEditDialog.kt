/*
 * Shows a dialog that either creates a label or renames the one passed in, depending on whether
 * `label` is null. The positive button's listener is replaced when the dialog is shown, so
 * `onConfirmClicked` alone decides whether to close. It normalizes the typed name and refuses
 * empty or already-existing names with a toast. Otherwise it reports the add or rename to
 * `MomentNotificationManager`, writes the name into the label, saves it through `LabelRepository`,
 * and passes it to `listener` before dismissing.
 */
package com.briverex.ticker.ui.label

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.LogUtils
import com.briverex.ticker.R
import com.briverex.ticker.bean.Label
import com.briverex.ticker.repository.LabelRepository
import com.briverex.ticker.util.MomentNotificationManager

/**
 * A null `label` puts the dialog in add mode. After a successful confirm it holds the saved label,
 * so a later confirm on the same instance goes down the rename path.
 */
class LabelEditDialog(
    context: Context,
    var label: Label? = null,
    var listener: OnLabelSelectedListener? = null
) : AlertDialog(context, R.style.AlertDialogTheme) {

    interface OnLabelSelectedListener {
        fun onLabelSelected(label: Label)
    }

    private var editTagName: EditText

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_add_tag, null)
        editTagName = view.findViewById(R.id.editTagName)
        if (label == null) {
            setTitle(context.getString(R.string.add_tag))
        } else {
            setTitle(context.getString(R.string.edit_label))
            // Pre-fills the field with the current name so a rename starts from it.
            editTagName.setText(label!!.name)
            LogUtils.i(label!!.id.toString())
        }
        // This registration creates the button. `getButton` in the show listener needs it to exist
        // before it can swap in the non-dismissing handler.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok)) { dialog,
                                                                                            which ->
            onConfirmClicked(context, dialog, which)
        }
        // The button's own listener, set once shown, replaces the one that always dismissed, so a
        // refused name keeps the dialog open.
        setOnShowListener {
            getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                onConfirmClicked(context, this, DialogInterface.BUTTON_POSITIVE)
            }
        }
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel)) {
                dialog,
                which ->
            onCancelClicked(dialog, which)
        }
        setView(view)
        // Together with `SOFT_INPUT_STATE_VISIBLE` below, the keyboard opens on the name field as
        // soon as the dialog shows.
        editTagName.requestFocus()

        val window = this.window
        if (window != null) {
            val params = window.attributes
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = params
            window.setGravity(Gravity.CENTER)
            window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
            )
        }
    }

    private fun onConfirmClicked(context: Context, dialog: DialogInterface?, which: Int) {
        // Removes every space, not just the outer ones. For example, " my tag " becomes "mytag".
        // That stripped form is what gets checked for duplicates and stored.
        val labelName = editTagName.text.toString().trim().replace(" ", "")

        if (labelName.isEmpty()) {
            Toast.makeText(
                context,
                context.getString(R.string.err_empty_tag_name),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        if (LabelRepository.existsByName(labelName)) {
            Toast.makeText(context, context.getString(R.string.label_exists), Toast.LENGTH_SHORT).show()
            return
        }

        if (label == null) {
            label = Label()
            // `label.name` is still unset here, so the new name is passed explicitly.
            MomentNotificationManager.onLabelAdded(context, labelName)
        } else {
            // Must run before the assignment below, because it reads the old name from
            // `label.name`.
            MomentNotificationManager.onLabelRenamed(context, label!!.name, labelName)
        }

        label!!.name = labelName

        // Both new and renamed labels go through `insert`.
        LabelRepository.insert(label!!)
        listener?.onLabelSelected(label!!)
        dismiss()
    }

    private fun onCancelClicked(dialog: DialogInterface?, which: Int) {

    }

    fun clearInput() {
        // Only the text is cleared. `label` keeps whatever it held, so add or rename mode is
        // unchanged.
        editTagName.setText("")
    }
}
