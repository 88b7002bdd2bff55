/*
 * Paints a rectangle of one colour with rounded corners into a new bitmap; the setters return the
 * creator, so calls can be chained before toBitmap.
 */
package com.briverex.ticker.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

/** A bitmap of one colour with rounded corners, the background of the plain-colour widgets. */
class ColorBitmapCreator(private val width: Int, private val height: Int) {
    private var cornerRadius = 0
    private var alpha = 255
    private var color = 0

    fun setCornerRadius(radius: Int) = apply { cornerRadius = radius }
    fun setAlpha(alpha: Int) = apply { this.alpha = alpha }
    fun setColor(color: Int) = apply { this.color = color }

    /** A widget not measured yet (size 0) gets a 1×1 bitmap that the host stretches. */
    fun toBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
            it.color = color
            // The set alpha scales the colour's own alpha: 128 with an opaque colour gives 128,
            // and 128 with a colour of alpha 128 gives 64.
            it.alpha = alpha * android.graphics.Color.alpha(color) / 255
        }
        val r = cornerRadius.toFloat()
        Canvas(bitmap).drawRoundRect(RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()), r, r, paint)
        return bitmap
    }
}
