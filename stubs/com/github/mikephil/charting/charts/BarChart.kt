// Stand-in for MPAndroidChart's BarChart (com.github.PhilJay:MPAndroidChart, served only from JitPack): a view that
// draws the entries of its data as bars from the bottom, the highest filling the height. Only the members the app calls.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.data.BarData

class BarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var data: BarData? = null
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF3AA0E8.toInt() }

    override fun onDraw(canvas: Canvas) {
        val entries = data?.dataSets?.flatMap { it.entries } ?: return
        val max = entries.maxOfOrNull { it.y }?.takeIf { it > 0f } ?: return
        // Bars go in list order and x is ignored. The library places each bar at its x and also
        // draws axes and a legend.
        val slot = width.toFloat() / entries.size
        entries.forEachIndexed { i, entry ->
            val top = height * (1 - entry.y / max)
            canvas.drawRect(i * slot + slot * 0.15f, top, (i + 1) * slot - slot * 0.15f, height.toFloat(), paint)
        }
    }
}
