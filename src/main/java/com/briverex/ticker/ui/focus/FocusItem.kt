/*
 * Holds the focus screen's summary figures in LiveData, so the bound layout updates whenever
 * update is called with a moment's spans. Each FocusMode is built in one go from the list and
 * replaces the previous one whole.
 */
package com.briverex.ticker.ui.focus

import androidx.databinding.BaseObservable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briverex.ticker.bean.TimeSpan
import org.joda.time.LocalDate
import java.util.Locale

/** The focus screen's figures for one moment, worked out from its time spans ([update]). */
class FocusItem : ViewModel() {

    val focusMode = MutableLiveData<FocusMode>()

    fun update(spans: List<TimeSpan>) {
        focusMode.value = FocusMode(spans)
    }

    /** The data cards' values: how many spans, their total in hours, and on how many days the user focused. */
    class FocusMode(spans: List<TimeSpan>) : BaseObservable() {
        val totalCount: String = spans.size.toString()
        /**
         * The total milliseconds divided by 3,600,000 gives hours, with one decimal and a dot in
         * every locale; 5,400,000 ms shows as 1.5.
         */
        val totalTime: String = String.format(Locale.ROOT, "%.1f", spans.sumOf { it.duration.millis } / 3_600_000.0)
        /**
         * Days are counted by the local date of each start, so a span that crosses midnight counts
         * only its first day.
         */
        val insistDays: String = spans.map { LocalDate(it.startAt.timeInMillis) }.distinct().size.toString()
    }
}
