/*
 * Tints an ImageView with one colour for every view state by wrapping the colour int in
 * ColorStateList.valueOf.
 */
package adapter

import android.content.res.ColorStateList
import android.widget.ImageView

/** Binding adapters of the app's layouts. */
object BindingAdapters {
    @JvmStatic
    fun setImageTint(view: ImageView, color: Int) {
        view.imageTintList = ColorStateList.valueOf(color)
    }
}
