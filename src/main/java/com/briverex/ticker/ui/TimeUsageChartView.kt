/*
 * Draws a translucent grey track across the whole view and, over it, one filled rectangle per
 * span, placed by its start and finish within today's 24 hours. Assigning spans triggers a redraw.
 */
package com.briverex.ticker.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.briverex.ticker.R
import com.briverex.ticker.bean.TimeSpan
import org.joda.time.LocalDate

/** Today as a bar from midnight to midnight, with the time spans focused today filled in. */
class TimeUsageChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    var spans: List<TimeSpan> = emptyList()
        set(value) {
            field = value
            invalidate()
        }

    private val track = Paint().apply { color = 0x33888888 }
    private val used = Paint().apply { color = context.getColor(R.color.summer_sky) }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), track)
        // Midnight is recomputed on every draw, so the bar follows the date once it changes.
        val dayStart = LocalDate.now().toDateTimeAtStartOfDay().millis
        // Maps a time to a pixel column: 6:00 is 21,600,000 ms after midnight, a quarter of DAY,
        // so x is width / 4; times before today or after it clamp to the left or right edge.
        fun x(millis: Long) = (millis - dayStart).coerceIn(0L, DAY).toFloat() / DAY * width
        spans.forEach {
            val from = x(it.startAt.timeInMillis)
            // Each span is drawn at least 2 px wide, so a very short span still shows.
            canvas.drawRect(from, 0f, maxOf(x(it.finishAt.timeInMillis), from + 2f), height.toFloat(), used)
        }
    }

    private companion object {
        const val DAY = 86_400_000L
    }
}
