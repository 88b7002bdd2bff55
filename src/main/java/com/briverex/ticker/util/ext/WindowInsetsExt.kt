/*
 * Data-binding adapters that keep views clear of the system bars. applyWindowInsetsListener
 * records the view's padding once, installs a listener that receives that padding with every inset
 * dispatch, and requests insets as soon as the view is attached. The padding adapter adds the side
 * and bottom insets to the recorded padding, while the top is handled as a status-bar margin. The
 * margin adapter adds the bottom inset only once and marks the view through its tag.
 */
package com.briverex.ticker.util.ext

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.databinding.BindingAdapter
import com.blankj.utilcode.util.BarUtils

/**
 * requireAll = false lets a layout set any subset of the four attributes; those left unset arrive
 * as false.
 */
@BindingAdapter(
    value = ["paddingLeftSystemWindowInsets", "paddingTopSystemWindowInsets", "paddingRightSystemWindowInsets", "paddingBottomSystemWindowInsets"],
    requireAll = false
)
fun setPaddingSystemWindowInsets(
    view: View,
    applyLeft: Boolean,
    applyTop: Boolean,
    applyRight: Boolean,
    applyBottom: Boolean
) {
    // The status-bar height comes from BarUtils, not from the insets, so this margin is set
    // immediately rather than on dispatch.
    if (applyTop) BarUtils.addMarginTopEqualStatusBarHeight(view)
    view.applyWindowInsetsListener { v, insets, initialPadding ->
        val left = if (applyLeft) insets.systemWindowInsetLeft else 0
        // The top inset is the status-bar margin above, so it is not padded as well.
        val top = 0
        val right = if (applyRight) insets.systemWindowInsetRight else 0
        val bottom = if (applyBottom) insets.systemWindowInsetBottom else 0
        // For example, an initial bottom of 16 plus a 48 inset gives 64 on every pass, never 112.
        v.setPadding(
            initialPadding.left + left,
            initialPadding.top + top,
            initialPadding.right + right,
            initialPadding.bottom + bottom

        )
    }
}

@BindingAdapter(value = ["marginBottomSystemWindowInsets"], requireAll = false)
fun View.setMarginBottomSystemWindowInsets(applyBottom: Boolean) {
    // The tag marks the margin as applied: later dispatches see a non-null tag and leave the
    // margin alone, so the inset is added only once.
    applyWindowInsetsListener { _, insets, _ ->
        if (tag == null) {
            val bottom = if (applyBottom) insets.systemWindowInsetBottom else 0
            val params = layoutParams
            // This throws if the parent's params are not margin params.
            params as ViewGroup.MarginLayoutParams
            // Example: a bottom margin of 8 with a 48 inset becomes 56.
            params.bottomMargin = params.bottomMargin + bottom
            tag = bottom
        }
    }
}

/**
 * Padding is captured once, before any insets arrive. Each dispatch therefore adds to the original
 * values instead of stacking on earlier results.
 */
fun View.applyWindowInsetsListener(f: (View, insets: WindowInsets, initialPadding: InitialPadding) -> Unit) {
    val initialPadding = captureInitialPadding(this)
    // The insets are returned unconsumed, so they stay available to the rest of the dispatch.
    setOnApplyWindowInsetsListener { view, insets ->
        f(view, insets, initialPadding)
        insets
    }
    requestInsetsWhenAttached()
}

/**
 * Whatever padding the view has when the listener is installed becomes the base for every later
 * pass.
 */
private fun captureInitialPadding(view: View) = InitialPadding(
    view.paddingLeft, view.paddingTop,
    view.paddingRight, view.paddingBottom
)

fun View.requestInsetsWhenAttached() {
    // A detached view has no window to dispatch insets from, so the request waits for the first
    // attach. The listener then removes itself.
    if (isAttachedToWindow) {
        requestApplyInsets()
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                v.requestApplyInsets()
            }

            override fun onViewDetachedFromWindow(v: View) {
                // no-op
            }
        })
    }
}
