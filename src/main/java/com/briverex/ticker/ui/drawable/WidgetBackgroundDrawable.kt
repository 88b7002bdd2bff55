/*
 * Renders the widget background into a new ARGB_8888 bitmap of the given pixel size each time
 * toDrawable is called. Callers set the look through the setters first; they only store values,
 * and each toDrawable call draws again from the current ones. The layers go base colour, progress
 * fill, white edge, then grain, all inside the rounded clip.
 */
package com.briverex.ticker.ui.drawable

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import kotlin.random.Random

/**
 * The background of the time-progress widget: a rounded card in the base colour, filled from the left up to the
 * progress (a gradient or the second gradient colour), a light edge at the fill's end, and a grain over it all.
 * Fractions (edge width, progress) are of the width; the grain scale is the dot size in percent of the height.
 */
class WidgetBackgroundDrawable(private val width: Int, private val height: Int) {
    private var baseColor = Color.GRAY
    private var cornerRadius = 0
    private var grainScale = 0.5f
    private var grainOpacity = 1f
    private var edgeWidth = 0.02f
    private var progress = 0f
    private var startColor = Color.GRAY
    private var endColor = Color.GRAY
    private var showGradient = false

    fun setBaseColor(color: Int) { baseColor = color }
    fun setCornerRadius(radius: Int) { cornerRadius = radius }
    fun setGrainScale(scale: Float) { grainScale = scale }
    fun setGrainOpacity(opacity: Float) { grainOpacity = opacity }
    fun setEdgeWidth(width: Float) { edgeWidth = width }
    /**
     * Progress is clamped, so values below 0 or above 1 fill none or all of the width.
     */
    fun setProgress(progress: Float) { this.progress = progress.coerceIn(0f, 1f) }
    fun setGradientColors(start: Int, end: Int) { startColor = start; endColor = end }
    fun setShowGradient(show: Boolean) { showGradient = show }

    /**
     * The bitmap is wrapped with the system Resources, so its density comes from the system
     * display metrics.
     */
    fun toDrawable(): Drawable = BitmapDrawable(Resources.getSystem(), draw())

    private fun draw(): Bitmap {
        // A zero or negative size is raised to 1 pixel, because createBitmap rejects sizes below
        // 1.
        val w = width.coerceAtLeast(1).toFloat()
        val h = height.coerceAtLeast(1).toFloat()
        val bitmap = Bitmap.createBitmap(w.toInt(), h.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val r = cornerRadius.toFloat()
        // Every later draw, the grain included, is clipped to the rounded card.
        canvas.clipPath(Path().apply { addRoundRect(RectF(0f, 0f, w, h), r, r, Path.Direction.CW) })
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        canvas.drawColor(baseColor)
        val fillEnd = w * progress
        // The gradient runs from x 0 to the fill's end, so the whole colour range shows across the
        // filled part at any progress. The end is kept at 1 or more so the gradient still has a
        // length at progress 0.
        if (showGradient) paint.shader = LinearGradient(0f, 0f, fillEnd.coerceAtLeast(1f), 0f, startColor, endColor, Shader.TileMode.CLAMP)
        else paint.color = endColor
        // At progress 0 this rectangle has zero width and draws nothing.
        canvas.drawRect(0f, 0f, fillEnd, h, paint)
        paint.shader = null
        paint.color = Color.WHITE
        paint.alpha = 160
        // The edge is the last edgeWidth of the width before the fill's end. For example, w 400,
        // progress 0.5 and edgeWidth 0.02 give x 192 to 200. The start is clamped at 0 when the
        // fill is narrower than the edge.
        canvas.drawRect((fillEnd - w * edgeWidth).coerceAtLeast(0f), 0f, fillEnd, h, paint)
        // grainScale is a percent of the height, so h 200 with 0.5 gives 1px dots; dots are never
        // smaller than one pixel.
        val dot = (h * grainScale / 100).coerceAtLeast(1f)
        // At full opacity the grain alpha is 24, much fainter than the edge's 160.
        paint.alpha = (24 * grainOpacity).toInt()
        // Seeding from the size makes the same size always get the same grain pattern, so repeated
        // renders look alike.
        val random = Random(width * 31 + height)
        // There is about one dot per 40 dot areas, capped at 20000. For example, 400x200 with 1px
        // dots gives 2000 dots.
        repeat((w * h / (dot * dot * 40)).toInt().coerceAtMost(20000)) {
            val x = random.nextFloat() * w
            val y = random.nextFloat() * h
            canvas.drawRect(x, y, x + dot, y + dot, paint)
        }
        return bitmap
    }
}
