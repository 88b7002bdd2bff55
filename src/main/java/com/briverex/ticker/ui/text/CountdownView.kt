/*
 * Shows a moment's countdown and rebuilds it once a second while the view is attached. setMoment
 * stores the moment and redraws at once. Attaching starts a tick that reposts itself, and
 * detaching stops it.
 */
package com.briverex.ticker.ui.text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.util.CountdownFormatter

/** A moment's countdown text, built again every second while the view is on screen. */
class CountdownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var moment: Moment? = null

    private val tick = object : Runnable {
        override fun run() {
            refresh()
            // Reposting from inside run keeps the tick going until removeCallbacks clears it.
            postDelayed(this, 1000)
        }
    }

    fun setMoment(moment: Moment?) {
        this.moment = moment
        refresh()
    }

    private fun refresh() {
        // A null moment clears the text. Otherwise a new CountdownFormatter builds the spannable
        // on every tick.
        text = moment?.let { CountdownFormatter(context).setMoment(it).setPersistRecurrent(false).buildSpannable() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Clearing any pending tick first means a repeated attach never leaves two loops running.
        removeCallbacks(tick)
        postDelayed(tick, 1000)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(tick)
        super.onDetachedFromWindow()
    }
}
