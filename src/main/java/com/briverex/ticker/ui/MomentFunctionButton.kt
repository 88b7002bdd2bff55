/*
 * Wraps the function-button binding in a FrameLayout and turns its properties into binding calls.
 * showLeftIcon drives icon1, isChecked drives icon3, title drives the label, and the src attribute
 * sets icon2. Each setter runs executePendingBindings at once, so the views change before the
 * setter returns. A click flips isChecked and then calls the listener with the new state.
 */
package com.briverex.ticker.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.briverex.ticker.databinding.ViewMomentFunctionButtonBinding

/**
 * A button of a moment's function bar: an icon (`android:src`) over a title (`android:text`), a check mark while
 * on, and a lock at its left while the function needs premium. A tap turns it on or off and tells [listener].
 */
class MomentFunctionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun interface MomentFunctionButtonListener {
        fun onButtonChecked(checked: Boolean, button: MomentFunctionButton)
    }

    private val binding = ViewMomentFunctionButtonBinding.inflate(LayoutInflater.from(context), this, true)

    var listener: MomentFunctionButtonListener? = null

    val iconView: ImageView get() = binding.icon2

    var isChecked = false
        set(value) {
            field = value
            binding.setChecked(value)
            binding.executePendingBindings()
        }

    var title: String?
        get() = binding.text
        set(value) {
            binding.setText(value)
            binding.executePendingBindings()
        }

    var showLeftIcon = false
        set(value) {
            field = value
            binding.setVisible(value)
            binding.executePendingBindings()
        }

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.src, android.R.attr.text))
        // Index 0 is src and index 1 is text, the order of the array above; a missing src gives 0,
        // which the binding leaves unset.
        binding.setIconResId(a.getResourceId(0, 0))
        title = a.getString(1)
        a.recycle()
        setOnClickListener {
            isChecked = !isChecked
            listener?.onButtonChecked(isChecked, this)
        }
    }
}
