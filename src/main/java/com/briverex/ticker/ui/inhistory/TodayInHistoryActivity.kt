/*
 * Lists stored moments whose solar date falls on today's month and day in an earlier year, one
 * "year  name" line each. Deleted moments and moments without a solar date are left out, and a
 * fixed message shows when none match.
 */
package com.briverex.ticker.ui.inhistory

import android.os.Bundle
import android.widget.TextView
import com.briverex.ticker.R
import com.briverex.ticker.activity.BaseActivity
import com.briverex.ticker.repository.MomentRepository
import org.joda.time.LocalDate

/** Opened from the daily today-in-history notice: the moments that fell on today's day in earlier years. */
class TodayInHistoryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val today = LocalDate.now()
        title = getString(R.string.today_is, today.toString(getString(R.string.format_date)))
        // The year test keeps only earlier years, so a moment on today's date this year or in a
        // later year is not listed.
        val lines = MomentRepository.findAll()
            .filter { it.deleteAt == null && it.solarDate != null && it.solarDate.year < today.year &&
                    it.solarDate.monthOfYear == today.monthOfYear && it.solarDate.dayOfMonth == today.dayOfMonth }
            .joinToString("\n") { "${it.solarDate.year}  ${it.name}" }
        setContentView(TextView(this).apply {
            setPadding(48, 48, 48, 48)
            // ifEmpty swaps in the fallback text when no moment matched.
            text = lines.ifEmpty { getString(R.string.see_history_of_today) }
        })
    }
}
