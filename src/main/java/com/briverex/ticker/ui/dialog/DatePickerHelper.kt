/*
 * Builds date and time wheel pickers with custom layouts, and saves a birthday picked through the
 * date picker as a new moment. Each builder keeps its picker in a one-element array, so the layout
 * callback can reach the picker later from its button listeners. The OK buttons call returnData,
 * which fires the selection listener, and then dismiss the picker. The time picker also has an
 * ignore button that reports null values to the listener.
 */
package com.briverex.ticker.ui.dialog

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.briverex.ticker.R
import com.briverex.ticker.api.result.enums.MomentType
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.service.core.config.AppConfig
import com.briverex.ticker.util.CountdownFormatter
import com.briverex.ticker.util.ext.setDefaults
import com.briverex.ticker.util.ext.setGone
import org.joda.time.LocalDate
import java.util.Calendar
import java.util.Date

object DatePickerHelper {


    fun buildLunarPicker(
            context: Context, currentDate: Calendar = Calendar.getInstance(),
            listener: OnTimeSelectListener? = null, isLunar: Boolean = false,
            supportLunar: Boolean = true,
            startDate: Calendar? = null, endDate: Calendar? = null,
            title: String? = null, isDialog: Boolean = false): TimePickerView {
        // This one-slot holder is captured by the layout lambda before build() returns, and it is
        // filled once the builder hands back the picker.
        val timePicker = arrayOfNulls<TimePickerView>(1)
        timePicker[0] = TimePickerBuilder(context, listener)
                .setDate(currentDate)
                .setRangDate(startDate, endDate)
                .isCyclic(true)
                .setOutSideCancelable(true).setLayoutRes(R.layout.pickerview_custom_lunar) { v ->
                    setupLunarView(title, isLunar, supportLunar, timePicker, v)
                }
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .isCenterLabel(false)
                .setLunarCalendar(isLunar)
                .isAlphaGradient(true).setLineSpacingMultiplier(2f)
                .isDialog(isDialog)
                .setDividerColor(AppConfig.theme)
                .build()
        return timePicker[0]!!
    }

    private fun setupLunarView(title: String?,
                               isLunar: Boolean, supportLunar: Boolean,
                               datePicker: Array<TimePickerView?>,
                               v: View) {
        v.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            datePicker[0]?.returnData()
            datePicker[0]?.dismiss()
        }
        title?.let {
            v.findViewById<TextView>(R.id.tv_title).text = it
        }
        val lunarCheckBox = v.findViewById<CheckBox>(R.id.chk_lunar)
        lunarCheckBox.isChecked = isLunar
        // Ticking or unticking the box switches the open picker between lunar and solar display.
        lunarCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            datePicker[0]?.setLunarCalendar(isChecked)
        }
        // If lunar dates are not supported, the box is unchecked and hidden, so the user cannot
        // turn lunar mode on.
        if (!supportLunar) {
            lunarCheckBox.isChecked = false
            lunarCheckBox.setGone()
        }
    }


    fun buildTimePicker(context: Context, listener: OnTimeSelectListener? = null): TimePickerView {
        val timePicker = arrayOfNulls<TimePickerView>(1)
        timePicker[0] = TimePickerBuilder(context, listener)
                .setOutSideCancelable(true)
                .setLayoutRes(R.layout.pickerview_custom_time) { v ->
                    setupTimeView(timePicker, listener, v)
                }
                .setType(booleanArrayOf(false, false, false, true, true, false))
                .isCenterLabel(false)
                .setLunarCalendar(false)
                .isCyclic(true).isAlphaGradient(true).setLineSpacingMultiplier(2f)
                .isDialog(false)
                .setDividerColor(AppConfig.theme)
                .build()
        return timePicker[0]!!
    }

    private fun setupTimeView(datePicker: Array<TimePickerView?>, listener: OnTimeSelectListener?, v: View) {
        v.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            datePicker[0]?.returnData()
            datePicker[0]?.dismiss()
        }
        v.findViewById<TextView>(R.id.tv_ignore).setOnClickListener {
            // Ignore passes a null date and a null view to the listener, so any listener given to
            // buildTimePicker has to accept nulls.
            listener?.onTimeSelect(null, null)
            datePicker[0]?.dismiss()
        }
    }


    /**
     * 显示生日的选择
     * @param context Context
     */
    fun showBirthdayPicker(context: Context) {
        val dialog = arrayOfNulls<TimePickerView>(1)
        // This listener runs when the OK button calls returnData, and it receives the date picked
        // on the wheels.
        dialog[0] = buildLunarPicker(context, listener = { date, v ->
            saveBirthday(context, dialog, date, v)
        }, title = context.getString(R.string.choose_your_birthday))
        dialog[0]!!.show()
    }

    private fun saveBirthday(context: Context, datePicker: Array<TimePickerView?>,
                             date: Date?, v: View?) {
        // LocalDate keeps only the calendar day of the picked Date in the default time zone. In
        // Joda a null date gives today.
        val dt = LocalDate(date)
        val birthdayItem = Moment().apply {
            setDefaults()
            name = context.getString(R.string.birthday)
            this.expiryAction = 0
            needUpdate = true
            type = MomentType.BIRTHDAY
            // 1 marks a lunar date, 0 a solar one
            dateType = if (datePicker[0]!!.isLunarCalendar())
                1 else 0
            periodType = -3
            image = context.getString(R.string.url_birthday_image)
            // The current solar date and the source solar date both start at the picked day.
            solarDate = dt
            sourceSolarDate = dt
        }
        // The moment is run through CountdownFormatter before saving, and the moment it hands back
        // is the one stored.
        val countdown = CountdownFormatter(context).setMoment(birthdayItem).moment
        MomentRepository.save(countdown)
    }
}
