/*
 * Reads the moment id and day count from its arguments and observes the moment's spans for as long
 * as its view lives. On each change it replaces the chart data with perDay's result. perDay puts
 * each span into a bucket by how many days before today it started, with today in the last bar.
 */
package com.briverex.ticker.ui.focus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.briverex.ticker.bean.TimeSpan
import com.briverex.ticker.databinding.FragmentStatisticsBinding
import com.briverex.ticker.repository.TimeSpanRepository
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import org.joda.time.Days
import org.joda.time.LocalDate

/** One page of the focus screen's statistics: a bar per day of the last `days` days, the minutes focused on it. */
class StatisticsFragment : Fragment() {

    private lateinit var binding: FragmentStatisticsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentStatisticsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val days = requireArguments().getInt("days")
        // Observing with viewLifecycleOwner stops the updates when the view is destroyed, so
        // binding is not used after that.
        TimeSpanRepository.observeByMomentId(requireArguments().getLong("id")).observe(viewLifecycleOwner) {
            binding.barChart.data = perDay(it, days)
        }
    }

    companion object {
        fun newInstance(momentId: Long, days: Int) =
            StatisticsFragment().apply { arguments = bundleOf("id" to momentId, "days" to days) }

        /** Minutes focused on each of the last [days] days, the oldest first. */
        fun perDay(spans: List<TimeSpan>, days: Int): BarData {
            val today = LocalDate.now()
            val minutes = FloatArray(days)
            spans.forEach {
                // This is 0 for a span started today and negative for a start date in the future.
                val ago = Days.daysBetween(LocalDate(it.startAt.timeInMillis), today).days
                // Spans outside the window are dropped. With days 7, a span from 2 days ago goes
                // to index 4 and today's to index 6; the whole span counts on its start day.
                if (ago in 0 until days) minutes[days - 1 - ago] += it.duration.millis / 60_000f
            }
            // The bar x values are the indices 0 to days-1, and the data set's label is the day
            // count.
            return BarData(BarDataSet(minutes.mapIndexed { day, value -> BarEntry(day.toFloat(), value) }, "$days"))
        }
    }
}
