// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: the options of a date/time
// picker, collected before build(). Only the members the app calls.
package com.bigkoo.pickerview.builder

import android.content.Context
import android.graphics.Color
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(internal val context: Context, internal val listener: OnTimeSelectListener?) {
    internal var date: Calendar = Calendar.getInstance()
    internal var start: Calendar? = null
    internal var end: Calendar? = null
    internal var cyclic = false
    internal var outSideCancelable = true
    internal var layoutRes = 0
    internal var customListener: CustomListener? = null
    /** Which of year, month, day, hours, minutes, seconds get a wheel. */
    internal var type = booleanArrayOf(true, true, true, false, false, false)
    internal var lunar = false
    internal var dialog = false
    /**
     * The picker uses this as the colour of the centre text, whereas Android-PickerView draws its
     * divider lines in this colour.
     */
    internal var dividerColor = Color.BLACK

    fun setDate(date: Calendar?) = apply { if (date != null) this.date = date }

    fun setRangDate(start: Calendar?, end: Calendar?) = apply { this.start = start; this.end = end }

    fun isCyclic(cyclic: Boolean) = apply { this.cyclic = cyclic }

    fun setOutSideCancelable(cancelable: Boolean) = apply { outSideCancelable = cancelable }

    fun setLayoutRes(res: Int, listener: CustomListener?) = apply { layoutRes = res; customListener = listener }

    fun setType(type: BooleanArray) = apply { this.type = type }

    /** Labels are drawn beside the wheels' values here, never only at the centre: nothing to change. */
    fun isCenterLabel(center: Boolean) = this

    fun setLunarCalendar(lunar: Boolean) = apply { this.lunar = lunar }

    /** The wheels here draw the outer items plainly: nothing to change. */
    fun isAlphaGradient(gradient: Boolean) = this

    /** The wheels here space their items by their text size: nothing to change. */
    fun setLineSpacingMultiplier(multiplier: Float) = this

    /** A centred dialog instead of a sheet at the bottom of the screen. */
    fun isDialog(dialog: Boolean) = apply { this.dialog = dialog }

    /** Colour of the chosen values. */
    fun setDividerColor(color: Int) = apply { dividerColor = color }

    fun build() = TimePickerView(this)
}
