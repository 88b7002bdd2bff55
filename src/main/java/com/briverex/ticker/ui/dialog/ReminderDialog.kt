/*
 * Shows a bottom sheet with two wheels for choosing a reminder offset: minuteWheel lists unit
 * labels from resources, and hourWheel lists the amounts for the chosen unit. Changing the unit
 * rebuilds the amount wheel from the matching list and refreshes the message text. On confirm, the
 * pair becomes a Joda Duration plus a formatted label, which is passed to the optional listener
 * before the sheet closes. The amounts array and the unit resource array share indices, so their
 * order must match.
 */
package com.briverex.ticker.ui.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.briverex.ticker.R
import com.briverex.ticker.activity.BaseActivity
import com.briverex.ticker.databinding.DialogReminderBinding
import com.contrarywind.adapter.WheelAdapter
import org.joda.time.Days
import org.joda.time.Duration
import org.joda.time.Hours
import org.joda.time.Minutes

class ReminderDialog(
    val activity: BaseActivity,
    val listener: DurationListener? = null,
) : BottomSheetDialog(activity, R.style.FullBottomSheetDialog) {

    private val binding: DialogReminderBinding by lazy {
        DialogReminderBinding.inflate(layoutInflater)
    }

    private val units by lazy {
        activity.resources.getStringArray(R.array.reminder_units)
    }

    /**
     * Each range stops below the next unit up (59 minutes, 23 hours), and days are capped at one
     * week.
     */
    private val minutes = (1..59).toList()
    private val hours = (1..23).toList()
    private val days = (1..7).toList()

    // Selectable amounts per unit, in the order of the units array
    private val amounts = arrayOf(
        minutes,
        hours,
        days,
    )

    /**
     * minuteWheel holds the unit labels, not minute values.
     */
    private fun getSelectedUnit(): String {
        return binding.minuteWheel.adapter.getItem(binding.minuteWheel.currentItem).toString()
    }

    private fun getSelectedAmount(): Int {
        return binding.hourWheel.adapter.getItem(binding.hourWheel.currentItem) as Int
    }

    /**
     * Amount and unit label are joined with no separator and then inserted into alert_value; e.g.
     * amount 5 gives "5" directly followed by the label.
     */
    private fun formatAlertText(): String {
        return activity.getString(
            R.string.alert_value,
            "${getSelectedAmount()}${getSelectedUnit()}",
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps do not close the sheet, so only the buttons dismiss it.
        setCancelable(false)

        binding.minuteWheel.apply {
            setCyclic(false)
            setTextSize(24f)
            setTextColorCenter(ContextCompat.getColor(activity, R.color.black_space_shuttle))
            setOnItemSelectedListener { onUnitSelected(it) }
            adapter = object : WheelAdapter<String> {
                override fun getItemsCount(): Int {
                    return units.size
                }

                override fun getItem(index: Int): String {
                    return units[index]
                }

                override fun indexOf(value: String): Int {
                    return units.indexOf(value)
                }
            }
        }

        binding.hourWheel.apply {
            setTextSize(24f)
            setTextColorCenter(ContextCompat.getColor(activity, R.color.black_space_shuttle))
            setOnItemSelectedListener { onAmountSelected(it) }
        }
        // Starts on the minutes list with index 4 requested, which is the value 5.
        populateWheel(0, 4)

        setContentView(binding.root, ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT))

        binding.positiveButton.setOnClickListener(this::onCancelClick)
        binding.negativeButton.setOnClickListener(this::onConfirmClick)
    }

    override fun onStart() {
        super.onStart()
        window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
    }

    private fun onUnitSelected(index: Int) {
        // The default initialAmount of 0 moves the amount wheel to its first entry; e.g. switching
        // to hours shows 1.
        populateWheel(index)
        refreshValueText()
    }

    private fun onAmountSelected(index: Int) {
        refreshValueText()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        // With no listener, confirming only closes the sheet.
        listener?.also {
            it.onDurationSelected(
                when (binding.minuteWheel.currentItem) {
                    0 -> Minutes.minutes(getSelectedAmount()).toStandardDuration()
                    1 -> Hours.hours(getSelectedAmount()).toStandardDuration()
                    else -> Days.days(getSelectedAmount()).toStandardDuration()
                },
                formatAlertText(),
            )
        }
        dismiss()
    }

    private fun populateWheel(index: Int, initialAmount: Int = 0) {
        // This lookup throws if index is past the three lists, so the units resource must not have
        // more entries than amounts.
        val values = amounts[index]
        binding.hourWheel.apply {
            setCurrentItem(initialAmount)
            adapter = ReminderWheelAdapter(values)
        }
    }

    private fun refreshValueText() {
        binding.messageText.text = formatAlertText()
    }

    interface DurationListener {
        fun onDurationSelected(
            duration: Duration,
            content: String,
        )
    }

    /**
     * Wraps a fixed list of ints for a wheel; indexOf returns -1 for values not in the list.
     */
    class ReminderWheelAdapter(private val values: List<Int>) : WheelAdapter<Int> {
        override fun getItemsCount(): Int {
            return values.size
        }

        override fun getItem(index: Int): Int {
            return values[index]
        }

        override fun indexOf(value: Int): Int {
            return values.indexOf(value)
        }
    }
}
