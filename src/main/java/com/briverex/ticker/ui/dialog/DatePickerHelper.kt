package com.briverex.ticker.ui.dialog

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.bigkoo.pickerview.view.c_2
import com.briverex.ticker.R
import com.briverex.ticker.api.result.enums.MomentType
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.service.core.config.AppConfig
import com.briverex.ticker.util.CountdownFormatter
import com.briverex.ticker.util.ext.setDefaults
import com.briverex.ticker.util.ext.setGone
import org.joda.time.t_2
import java.util.Calendar
import java.util.Date
import s.g_2

object DatePickerHelper {


    /**
     * Builds a picker for the given date and range, with a lunar toggle in a custom layout;
     * supportLunar = false hides that toggle.
     */
    fun buildLunarPicker(
            context: Context, currentDate: Calendar = Calendar.getInstance(),
            listener: g_2? = null, isLunar: Boolean = false,
            supportLunar: Boolean = true,
            startDate: Calendar? = null, endDate: Calendar? = null,
            title: String? = null, isDialog: Boolean = false): c_2 {
        // One-slot holder: the layout callback runs while the picker is still being built, so its
        // click listeners read the finished picker from here once the slot is filled.
        val timePicker = arrayOfNulls<c_2>(1)
        timePicker[0] = q
                .b_2(context, listener)
                .l(currentDate)
                .x(startDate, endDate)
                .e(true)
                .v(true).s(R.layout.pickerview_custom_lunar) { v ->
                    setupLunarView(title, isLunar, supportLunar, timePicker, v)
                }
                .J(booleanArrayOf(true, true, true, false, false, false))
                .d(false)
                .u(isLunar)
                .c(true).t(2f)
                .f(isDialog)
                .n(AppConfig.theme)
                .b()
        return timePicker[0]!!
    }

    private fun setupLunarView(title: String?,
                               isLunar: Boolean, supportLunar: Boolean,
                               datePicker: Array<c_2?>,
                               v: View) {
        v.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            datePicker[0]?.H()
            datePicker[0]?.f()
        }
        title?.let {
            v.findViewById<TextView>(R.id.tv_title).text = it
        }
        val lunarCheckBox = v.findViewById<CheckBox>(R.id.chk_lunar)
        // Set before the listener is attached, so the initial state is not pushed back into the
        // picker.
        lunarCheckBox.isChecked = isLunar
        lunarCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            datePicker[0]?.J(isChecked)
        }
        // This comes after the listener is attached, so clearing an already-checked box also
        // passes false to the picker.
        if (!supportLunar) {
            lunarCheckBox.isChecked = false
            lunarCheckBox.setGone()
        }
    }


    fun buildTimePicker(context: Context, listener: g_2? = null): c_2 {
        val timePicker = arrayOfNulls<c_2>(1)
        timePicker[0] = q.b_2(context, listener)
                .v(true)
                .s(R.layout.pickerview_custom_time) { v ->
                    setupTimeView(timePicker, listener, v)
                }
                .J(booleanArrayOf(false, false, false, true, true, false))
                .d(false)
                .u(false)
                .e(true).c(true).t(2f)
                .f(false)
                .n(AppConfig.theme)
                .b()
        return timePicker[0]!!
    }

    private fun setupTimeView(datePicker: Array<c_2?>, listener: g_2?, v: View) {
        v.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            datePicker[0]?.H()
            datePicker[0]?.f()
        }
        v.findViewById<TextView>(R.id.tv_ignore).setOnClickListener {
            listener?.f(null, null)
            datePicker[0]?.f()
        }
    }


    /**
     * 显示生日的选择
     * @param context Context
     */
    fun showBirthdayPicker(context: Context) {
        val dialog = arrayOfNulls<c_2>(1)
        // The save callback needs the picker it is passed to, so it reads it through this slot,
        // which is filled before the picker is shown.
        dialog[0] = buildLunarPicker(context, listener = { date, v ->
            saveBirthday(context, dialog, date, v)
        }, title = context.getString(R.string.choose_your_birthday))
        dialog[0]!!.x()
    }

    private fun saveBirthday(context: Context, datePicker: Array<c_2?>,
                             date: Date?, v: View?) {
        // The same picked instant is used for both solarDate and sourceSolarDate.
        val dt = t_2(date)
        val birthdayItem = Moment().apply {
            setDefaults()
            name = context.getString(R.string.birthday)
            this.expiryAction = 0
            needUpdate = true
            type = MomentType.BIRTHDAY
            // 1 marks a lunar date, 0 a solar one
            dateType = if (datePicker[0]!!.G())
                1 else 0
            periodType = -3
            image = context.getString(R.string.url_birthday_image)
            solarDate = dt
            sourceSolarDate = dt
        }
        // What gets saved is the moment read back from the formatter, not birthdayItem directly.
        val countdown = CountdownFormatter(context).setMoment(birthdayItem).moment
        MomentRepository.save(countdown)
    }
}
