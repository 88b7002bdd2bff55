/*
 * Builds its whole view in init, a preview strip above a five-column grid of swatches, so setView
 * runs before the dialog is shown. Callers set the listener, original colour and buttons through
 * the chaining methods. The preview has no colour until setCurrentColor is called.
 */
package com.briverex.ticker.ui.dialog

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.GridLayout
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.briverex.ticker.util.ext.dpToPx

/**
 * Picks a colour from a palette under a preview of the current one. Each pick is reported at once to the listener;
 * the buttons run their action and close the dialog.
 */
class ColorPickerDialog(activity: Activity) : AlertDialog(activity) {

    private var listener: ((ColorPickerDialog, Int) -> Unit)? = null
    private var originalColor = 0
    private val preview = View(activity)

    init {
        val palette = GridLayout(activity).apply { columnCount = 5 }
        PALETTE.forEach { color ->
            palette.addView(View(activity).apply {
                setBackgroundColor(color)
                // The swatch updates the preview first and then tells the listener; a null
                // listener is skipped.
                setOnClickListener {
                    setCurrentColor(color)
                    listener?.invoke(this@ColorPickerDialog, color)
                }
            }, GridLayout.LayoutParams().apply {
                // Swatches are 48 dp squares with 4 dp on every side, so each grid cell is 56 dp.
                width = 48.dpToPx()
                height = 48.dpToPx()
                setMargins(4.dpToPx(), 4.dpToPx(), 4.dpToPx(), 4.dpToPx())
            })
        }
        setView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(16.dpToPx(), 16.dpToPx(), 16.dpToPx(), 0)
            addView(preview, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 48.dpToPx()))
            addView(palette)
        })
    }

    fun setOnColorChangedListener(listener: ((ColorPickerDialog, Int) -> Unit)?) {
        this.listener = listener
    }

    /** The colour the dialog opened with, which a cancel restores. */
    fun setOriginalColor(@ColorInt color: Int) {
        originalColor = color
    }

    /**
     * The dialog only stores this value; getOriginalColor is how a caller gets it back.
     */
    fun getOriginalColor() = originalColor

    fun setCurrentColor(@ColorInt color: Int) = preview.setBackgroundColor(color)

    fun setNegativeButton(@StringRes text: Int, onClick: (DialogInterface, Int) -> Unit) = button(BUTTON_NEGATIVE, text, onClick)

    fun setNeutralButton(@StringRes text: Int, onClick: (DialogInterface, Int) -> Unit) = button(BUTTON_NEUTRAL, text, onClick)

    fun setPositiveButton(@StringRes text: Int, onClick: (DialogInterface, Int) -> Unit) = button(BUTTON_POSITIVE, text, onClick)

    private fun button(which: Int, @StringRes text: Int, onClick: (DialogInterface, Int) -> Unit): ColorPickerDialog {
        // Setting the same kind of button again replaces its text and action.
        setButton(which, context.getString(text)) { dialog, w -> onClick(dialog, w) }
        return this
    }

    companion object {
        /**
         * Fifteen colours in five columns fill three full rows; each string is parsed once, when
         * the class loads.
         */
        private val PALETTE = listOf("#FF2B2F3A", "#FF000000", "#FF607D8B", "#FF795548", "#FFF44336", "#FFE91E63",
            "#FF9C27B0", "#FF673AB7", "#FF3F51B5", "#FF2196F3", "#FF3AA0E8", "#FF009688", "#FF4CAF50", "#FFFF9800",
            "#FFFF5722").map { Color.parseColor(it) }
    }
}
