// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: a dialog with the caller's layout
// over one wheel per date/time field; in lunar mode the year/month/day wheels are lunar and the date handed back is
// the solar one (6tail lunar). Only the members the app calls.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.view.WheelView
import com.nlf.calendar.Lunar
import com.nlf.calendar.LunarMonth
import com.nlf.calendar.Solar
import java.util.Calendar
import java.util.Date

class TimePickerView(private val options: TimePickerBuilder) {

    private class Numbers(val first: Int, val last: Int) : WheelAdapter<Int> {
        override fun getItemsCount() = last - first + 1
        override fun getItem(index: Int) = first + index
        override fun indexOf(value: Int) = value - first
    }

    private val context = options.context
    private val dialog = Dialog(context)
    private val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(0xFFFFFFFF.toInt()) }
    private val wheels = Array(6) { i -> if (options.type[i]) WheelView(context) else null }
    private var lunar = options.lunar

    init {
        if (options.layoutRes != 0) {
            val custom = LayoutInflater.from(context).inflate(options.layoutRes, root, false)
            root.addView(custom)
            options.customListener?.customLayout(custom)
        }
        val row = LinearLayout(context)
        wheels.forEachIndexed { i, wheel ->
            wheel ?: return@forEachIndexed
            wheel.setCyclic(options.cyclic)
            wheel.setTextColorCenter(options.dividerColor)
            if (i < 2) wheel.setOnItemSelectedListener { fitDays() }
            row.addView(wheel, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        root.addView(row)
        dialog.setContentView(root)
        dialog.setCanceledOnTouchOutside(options.outSideCancelable)
        // Without dialog mode the picker is still a Dialog, only placed at the bottom, whereas
        // Android-PickerView then adds its view over the activity's decor view.
        if (!options.dialog) dialog.window?.setGravity(Gravity.BOTTOM)
        setWheels(options.date)
    }

    private fun value(i: Int, default: Int) = wheels[i]?.let { it.adapter.getItem(it.currentItem) as Int } ?: default

    private fun set(i: Int, first: Int, last: Int, value: Int) {
        wheels[i]?.apply {
            adapter = Numbers(first, last)
            setCurrentItem(value - first)
        }
    }

    /** Shows [date] on the wheels, as a lunar date in lunar mode. */
    private fun setWheels(date: Calendar) {
        val startYear = options.start?.get(Calendar.YEAR) ?: 1901
        val endYear = options.end?.get(Calendar.YEAR) ?: 2099
        var (y, m, d) = Triple(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH))
        if (lunar) Solar.fromYmd(y, m, d).lunar.let { y = it.year; m = Math.abs(it.month); d = it.day }
        set(0, startYear, endYear, y.coerceIn(startYear, endYear))
        set(1, 1, 12, m)
        set(2, 1, daysIn(y, m), d)
        set(3, 0, 23, date.get(Calendar.HOUR_OF_DAY))
        set(4, 0, 59, date.get(Calendar.MINUTE))
        set(5, 0, 59, date.get(Calendar.SECOND))
    }

    private fun daysIn(year: Int, month: Int) =
        if (lunar) LunarMonth.fromYm(year, month).dayCount
        else Calendar.getInstance().apply { clear(); set(year, month - 1, 1) }.getActualMaximum(Calendar.DAY_OF_MONTH)

    /** The day wheel follows the chosen year and month. */
    private fun fitDays() {
        val now = Calendar.getInstance()
        val y = value(0, now.get(Calendar.YEAR))
        val m = value(1, now.get(Calendar.MONTH) + 1)
        set(2, 1, daysIn(y, m), value(2, 1).coerceAtMost(daysIn(y, m)))
    }

    private fun selected(): Calendar {
        val now = options.date
        var y = value(0, now.get(Calendar.YEAR))
        var m = value(1, now.get(Calendar.MONTH) + 1)
        var d = value(2, now.get(Calendar.DAY_OF_MONTH))
        if (lunar) Lunar.fromYmd(y, m, d.coerceAtMost(daysIn(y, m))).solar.let { y = it.year; m = it.month; d = it.day }
        return Calendar.getInstance().apply {
            clear()
            set(y, m - 1, d, value(3, 0), value(4, 0), value(5, 0))
        }
    }

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()

    fun isLunarCalendar() = lunar

    /** Switches the wheels between lunar and solar, keeping the chosen day. */
    fun setLunarCalendar(lunar: Boolean) {
        val date = selected()
        this.lunar = lunar
        setWheels(date)
    }

    /** Hands the chosen date to the listener. */
    fun returnData() {
        val date: Date = selected().time
        // This passes the picker's root layout as the view, whereas Android-PickerView passes the
        // view that was handed to show; this stub's show takes no view.
        options.listener?.onTimeSelect(date, root)
    }
}
