/*
 * Opens from an intent carrying the moment id in extra "id", and finishes at once when no such
 * moment exists. The shared ClockWork drives the timer; each button action changes the clock,
 * tells FocusService, and then calls showClock to redraw from the clock's state. Span changes from
 * TimeSpanRepository flow through showSpans into the view model, the history list and today's
 * chart. A one-second Runnable on the main looper keeps the running time live.
 */
package com.briverex.ticker.ui.focus

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.briverex.ticker.R
import com.briverex.ticker.activity.BaseActivity
import com.briverex.ticker.bean.TimeSpan
import com.briverex.ticker.databinding.ActivityFocusBinding
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.repository.TimeSpanRepository
import com.briverex.ticker.service.FocusService
import com.briverex.ticker.ui.focus.history.HistoryAdapter

/**
 * The focus screen of a time-usage moment: the focus timer (the button starts, pauses and goes on; stop saves the
 * time as a span), the moment's figures, today's usage, per-day statistics and the history of its spans.
 */
class FocusActivity : BaseActivity() {

    private lateinit var binding: ActivityFocusBinding
    private val focusItem: FocusItem by viewModels()
    private val historyAdapter = HistoryAdapter()
    private var momentId = -1L
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single Runnable instance, so removeCallbacks can find and cancel the pending tick.
     */
    private val tick = Runnable { showClock() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra (-1) or an unknown id ends the screen before any view is set up.
        val moment = MomentRepository.findById(intent.getLongExtra("id", -1L)) ?: return finish()
        momentId = moment.id
        binding = ActivityFocusBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.lifecycleOwner = this
        binding.setMoment(moment)
        binding.setFocusItem(focusItem)
        binding.backIcon.setOnClickListener { finish() }
        binding.refreshButton.setOnClickListener { onFocusClick() }
        findViewById<View>(R.id.btn_stop).setOnClickListener {
            // The service is asked to stop this moment's timing, and showClock then redraws from
            // whatever state the clock is left in.
            FocusService.stop(this, momentId)
            showClock()
        }
        findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = LinearLayoutManager(context)
            adapter = historyAdapter
        }
        // A child click on a history row deletes that span; the repository observer below then
        // refreshes the list and figures.
        historyAdapter.setOnItemChildClickListener { _, _, position ->
            TimeSpanRepository.remove(historyAdapter.data[position])
        }
        // Each change to this moment's spans goes through showSpans.
        TimeSpanRepository.observeByMomentId(momentId).observe(this) { showSpans(it) }
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = PAGES.size
            // Each page is a StatisticsFragment for the day count at that index of PAGES.
            override fun createFragment(position: Int): Fragment = StatisticsFragment.newInstance(momentId, PAGES[position])
        }
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Page 0 is the 7-day page; every other page takes the month title.
                binding.titleText.setText(if (position == 0) R.string.statistics_week else R.string.statistics_month)
            }
        })
        // Draws the button and text once before any span update arrives.
        showClock()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes a pending tick so it cannot touch the views after the activity is gone.
        handler.removeCallbacks(tick)
    }

    /** Starts the timer for this moment, or pauses it, or lets it go on; the service shows it meanwhile. */
    private fun onFocusClick() {
        val clock = ClockWork.getInstance()
        when {
            // A clock that is idle or timing another moment is restarted for this one, and start
            // saves the other moment's time first.
            !clock.isStarted() || clock.momentId != momentId -> clock.start(momentId)
            clock.isPaused() -> clock.resume()
            else -> clock.pause()
        }
        // The service is started on every click, not only the first start.
        FocusService.start(this)
        showClock()
    }

    private fun showSpans(spans: List<TimeSpan>) {
        focusItem.update(spans)
        historyAdapter.setList(spans.sortedByDescending { it.startAt.timeInMillis })
        // The chart gets only today's spans, and showClock sums these same spans for the idle
        // text.
        binding.usageChart.spans = TimeSpanRepository.findTodayByMomentId(momentId)
        showClock()
    }

    /** The running time while this moment is focused, else the minutes focused today; ticks each second while running. */
    private fun showClock() {
        val clock = ClockWork.getInstance()
        val focused = clock.isStarted() && clock.momentId == momentId
        val running = focused && !clock.isPaused()
        binding.refreshButton.setImageResource(if (running) R.drawable.ic_focus_pause else R.drawable.ic_focus_start)
        binding.tipText.text = if (focused) {
            // formatElapsedTime takes seconds, so 125000 ms shows as 02:05.
            DateUtils.formatElapsedTime(clock.elapsedMillis() / 1000)
        } else {
            // Each span's standardMinutes is whole minutes rounded down before summing, so several
            // short spans can add up to less than their real total.
            getString(R.string.focus_today, binding.usageChart.spans.sumOf { it.duration.standardMinutes }.toInt())
        }
        // The pending tick is removed first, so only one tick chain ever runs however often
        // showClock is called.
        handler.removeCallbacks(tick)
        // The tick calls showClock, which posts the tick again, so the display updates about once
        // a second until the clock pauses or stops.
        if (running) handler.postDelayed(tick, 1000)
    }

    companion object {
        /** The statistics pages: the last 7 and the last 30 days. */
        private val PAGES = intArrayOf(7, 30)

        fun intent(context: Context, momentId: Long): Intent =
            Intent(context, FocusActivity::class.java).putExtra("id", momentId)

        /** Opens the focus screen of the time-usage moment [momentId]. */
        fun start(context: Context, momentId: Long) {
            context.startActivity(intent(context, momentId))
        }
    }
}
