// Stand-in for Android-PickerView's WheelView (com.contrarywind), which no registry serves: a vertical wheel that
// shows the chosen item between its neighbours; a drag or a tap above or below turns it. Only the members the app calls.
package com.contrarywind.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.listener.OnItemSelectedListener

class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var wheelAdapter: WheelAdapter<*>? = null

    /** Setting it keeps the chosen index (within the new items). */
    var adapter: WheelAdapter<*>
        get() = wheelAdapter ?: throw IllegalStateException("WheelView has no adapter")
        set(value) {
            wheelAdapter = value
            currentItem = currentItem.coerceIn(0, maxOf(0, count() - 1))
            invalidate()
        }

    var currentItem = 0
        private set

    private var cyclic = true
    private var listener: OnItemSelectedListener? = null
    private val centerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; color = Color.BLACK }
    private val outerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; color = Color.GRAY }
    private var downY = 0f

    init {
        setTextSize(18f)
        isClickable = true
    }

    private fun count() = wheelAdapter?.getItemsCount() ?: 0

    private fun itemHeight() = centerPaint.textSize * 2

    fun setCyclic(cyclic: Boolean) {
        this.cyclic = cyclic
    }

    /** In sp. */
    fun setTextSize(size: Float) {
        // Converts the size as sp, so the system font scale applies, and outer rows get 0.8 of the
        // size. The library's wheel multiplies by the screen density only and gives every row the
        // same size.
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, resources.displayMetrics)
        centerPaint.textSize = px
        outerPaint.textSize = px * 0.8f
        requestLayout()
    }

    fun setTextColorCenter(color: Int) {
        centerPaint.color = color
        invalidate()
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        this.listener = listener
    }

    /** Chooses the item without telling the listener. */
    fun setCurrentItem(index: Int) {
        currentItem = if (count() == 0) index else index.coerceIn(0, count() - 1)
        invalidate()
    }

    private fun turn(steps: Int) {
        val n = count()
        if (n == 0 || steps == 0) return
        val next = if (cyclic) Math.floorMod(currentItem + steps, n) else (currentItem + steps).coerceIn(0, n - 1)
        if (next != currentItem) {
            currentItem = next
            invalidate()
            // Fires on each step of a drag. The library's wheel tells its listener once, after
            // scrolling stops.
            listener?.onItemSelected(currentItem)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize((itemHeight() * 5).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val n = count()
        if (n == 0) return
        val x = width / 2f
        val center = height / 2f - (centerPaint.descent() + centerPaint.ascent()) / 2
        for (offset in -2..2) {
            val index = if (cyclic) Math.floorMod(currentItem + offset, n) else currentItem + offset
            if (index !in 0 until n) continue
            canvas.drawText(adapter.getItem(index).toString(), x, center + offset * itemHeight(),
                if (offset == 0) centerPaint else outerPaint)
        }
    }

    /**
     * There is no fling or smooth scrolling here, only whole-row steps and taps, while the
     * library's wheel flings with inertia.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = event.y
            MotionEvent.ACTION_MOVE -> {
                val steps = ((downY - event.y) / itemHeight()).toInt()
                if (steps != 0) {
                    turn(steps)
                    downY -= steps * itemHeight()
                }
            }
            MotionEvent.ACTION_UP -> {
                if (Math.abs(event.y - downY) < itemHeight() / 2) {
                    val fromCenter = event.y - height / 2f
                    if (Math.abs(fromCenter) > itemHeight() / 2) turn(if (fromCenter > 0) 1 else -1)
                }
                performClick()
            }
        }
        return true
    }
}
