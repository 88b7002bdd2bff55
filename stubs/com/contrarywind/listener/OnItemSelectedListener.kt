// Stand-in for Android-PickerView's WheelView (com.contrarywind): told the index a wheel stops on.
package com.contrarywind.listener

fun interface OnItemSelectedListener {
    fun onItemSelected(index: Int)
}
