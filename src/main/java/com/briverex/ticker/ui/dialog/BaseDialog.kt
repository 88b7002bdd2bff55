/*
 * Builds its fixed view tree once in init: header, content, footer and button row stacked
 * vertically, and later calls only fill those frames or add buttons. Each button setter reuses an
 * existing button, so calling it twice updates text and action instead of adding another. attach
 * links a dialog underneath: show hides it, and dismiss shows it again and forgets it.
 */
package com.briverex.ticker.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.briverex.ticker.util.ext.dpToPx

/**
 * The app's dialog: a coloured header with an icon, a content area, an optional footer view and a row of buttons
 * (negative, then positive at the end). A button runs its action only; the action closes the dialog when it should.
 */
open class BaseDialog(context: Context) : Dialog(context) {

    private val header = FrameLayout(context)
    private val headerIcon = ImageView(context)
    private val content = FrameLayout(context)
    private val footer = FrameLayout(context)
    private val buttons = LinearLayout(context)
    private var positiveButton: Button? = null
    private var negativeButton: Button? = null
    private var backStack: AlertDialog? = null

    init {
        // Must run before content is set, because Android refuses window features after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        header.addView(headerIcon, FrameLayout.LayoutParams(48.dpToPx(), 48.dpToPx(), Gravity.CENTER))
        header.setPadding(0, 16.dpToPx(), 0, 16.dpToPx())
        buttons.gravity = Gravity.END
        footer.visibility = View.GONE
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(header, MATCH_PARENT, WRAP_CONTENT)
            addView(content, MATCH_PARENT, WRAP_CONTENT)
            addView(footer, MATCH_PARENT, WRAP_CONTENT)
            addView(buttons, MATCH_PARENT, WRAP_CONTENT)
        }
        // super puts the skeleton in the window; all later content goes inside its frames.
        super.setContentView(root)
    }

    fun setHeaderColor(@ColorInt color: Int) = header.setBackgroundColor(color)

    fun setHeaderIcon(@DrawableRes icon: Int) = headerIcon.setImageResource(icon)

    /** Inflates the layout into the content area; its views are then found with [findViewById]. */
    fun setLayout(@LayoutRes layout: Int) = setCustomView(LayoutInflater.from(context).inflate(layout, content, false))

    fun setCustomView(view: View) {
        // Removing the previous view first makes setLayout and setCustomView replace the content
        // rather than stack it.
        content.removeAllViews()
        content.addView(view)
    }

    /** A view under the content; null leaves none. */
    fun setFooter(view: View?) {
        footer.removeAllViews()
        view?.let { footer.addView(it) }
        // An empty footer is hidden, so its blank frame takes no space.
        footer.visibility = if (view == null) View.GONE else View.VISIBLE
    }

    fun setPositiveButton(@StringRes text: Int, onClick: (View) -> Unit): BaseDialog {
        positiveButton = button(positiveButton, false, context.getString(text), onClick)
        return this
    }

    fun setNegativeButton(text: String, onClick: (View) -> Unit): BaseDialog {
        negativeButton = button(negativeButton, true, text, onClick)
        return this
    }

    /** The OK button; the action decides whether the dialog closes. */
    fun setConfirmListener(onConfirm: (View) -> Unit) = setPositiveButton(android.R.string.ok, onConfirm)

    /** The cancel button: runs the action, if any, and closes the dialog. */
    fun setCancelListener(onCancel: ((View) -> Unit)?) =
        setNegativeButton(context.getString(android.R.string.cancel)) { onCancel?.invoke(it); dismiss() }

    /** Shows the dialog again after [hide]. */
    fun reshow() = show()

    /** The dialog this one opens over: hidden while this one shows and shown again when it closes. */
    fun attach(dialog: AlertDialog): BaseDialog {
        backStack = dialog
        return this
    }

    override fun show() {
        // Hiding keeps the dialog underneath alive, so dismiss can bring it back.
        backStack?.hide()
        super.show()
    }

    override fun dismiss() {
        super.dismiss()
        // Cleared after showing, so a second dismiss or a later show no longer touches the dialog
        // underneath.
        backStack?.show()
        backStack = null
    }

    private fun button(old: Button?, negative: Boolean, text: String, onClick: (View) -> Unit): Button {
        // A new negative button goes to index 0 and a new positive one to the end, so the negative
        // sits first whichever is set first; an existing button is reused and keeps its place.
        val button = old ?: Button(context).also { buttons.addView(it, if (negative) 0 else buttons.childCount) }
        button.text = text
        // Replaces any earlier action; nothing here closes the dialog after the click.
        button.setOnClickListener(onClick)
        return button
    }
}
