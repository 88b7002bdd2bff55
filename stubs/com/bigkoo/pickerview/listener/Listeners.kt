// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: the picker's listeners.
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

/** Told the picked date (null when the caller reports "none"). */
fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date?, v: View?)
}

/** Given the picker's own layout (setLayoutRes) to wire up. */
fun interface CustomListener {
    fun customLayout(v: View)
}
