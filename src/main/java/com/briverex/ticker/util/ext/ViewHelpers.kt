/*
 * Plain-function forms of the View extensions; hide and hideView set GONE, so the view also loses
 * its layout space.
 */
package com.briverex.ticker.util.ext

import android.view.View

// The visibility and size helpers that are called as plain functions (the extensions are in ViewVisibility.kt).

fun show(view: View) = view.show()

fun hide(view: View) = view.gone()

fun showView(view: View) = view.show()

fun hideView(view: View) = view.gone()

fun dpToPx(dp: Int): Int = dp.dpToPx()
