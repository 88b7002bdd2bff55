/*
 * Draws a white play or pause glyph straight onto the canvas, rebuilding one reused Path from the
 * current bounds on every draw. setPlaying and setPaused change the state and call invalidateSelf
 * so the host redraws. The shapes are fractions of the bounds, so they scale with whatever size
 * the host gives the drawable.
 */
package com.briverex.ticker.ui.drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.briverex.ticker.util.ext.dpToPx

/** Two bars while the moment runs (tap to pause), a triangle while it is paused (tap to go on). */
class PlayPauseDrawable(context: Context) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val path = Path()
    /**
     * Converted once at construction and reported as both intrinsic sizes, for hosts that size the
     * drawable from them.
     */
    private val size = 24.dpToPx()
    var isPlaying = true
        private set

    fun setPlaying(playing: Boolean) {
        isPlaying = playing
        invalidateSelf()
    }

    /**
     * setPaused(true) is the same call as setPlaying(false).
     */
    fun setPaused(paused: Boolean) = setPlaying(!paused)

    override fun draw(canvas: Canvas) {
        val b = bounds
        val w = b.width().toFloat()
        val h = b.height().toFloat()
        path.reset()
        if (isPlaying) {
            // Each bar spans 22% of the width and 70% of the height; on 100x100 bounds the bars
            // cover x 20–42 and 58–80, y 15–85.
            path.addRect(b.left + w * 0.2f, b.top + h * 0.15f, b.left + w * 0.42f, b.bottom - h * 0.15f, Path.Direction.CW)
            path.addRect(b.left + w * 0.58f, b.top + h * 0.15f, b.left + w * 0.8f, b.bottom - h * 0.15f, Path.Direction.CW)
        } else {
            // The triangle points right, with its left corners at 25% of the width, 15% in from
            // top and bottom, and its tip at 85% of the width, halfway down.
            path.moveTo(b.left + w * 0.25f, b.top + h * 0.15f)
            path.lineTo(b.left + w * 0.85f, b.top + h * 0.5f)
            path.lineTo(b.left + w * 0.25f, b.bottom - h * 0.15f)
            path.close()
        }
        // Alpha and colour filter set through setAlpha and setColorFilter take effect here,
        // through the shared paint.
        canvas.drawPath(path, paint)
    }

    override fun getIntrinsicWidth() = size

    override fun getIntrinsicHeight() = size

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * Reported as translucent because most of the bounds around the glyph stay unpainted.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
