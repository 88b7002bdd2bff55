// Stand-in for Android-PickerView's WheelView (com.contrarywind), which no registry serves: the items of a wheel.
package com.contrarywind.adapter

interface WheelAdapter<T> {
    fun getItemsCount(): Int
    fun getItem(index: Int): T
    fun indexOf(value: T): Int
}
