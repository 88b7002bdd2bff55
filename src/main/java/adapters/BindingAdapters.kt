/*
 * Maps layout values onto views: a boolean onto visibility, a moment onto its picture loaded
 * through Glide, and a note onto a text view that hides itself when there is no note.
 */
package adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.util.DateFormatter
import com.bumptech.glide.Glide

/** The binding adapters the layouts' expressions call (also reached as `adapter.BindingAdapters`). */
object BindingAdapters {
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its space in the layout.
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The moment's picture (the app icon when it has none). */
    @JvmStatic
    fun setMomentImage(view: ImageView, moment: Moment?) {
        // A null moment leaves whatever the view already shows in place, and no image request is
        // made.
        if (moment == null) return
        Glide.with(view).load(DateFormatter.getMomentImage(moment, view.context)).into(view)
    }

    /** The note, the view hidden while there is none. */
    @JvmStatic
    fun setNote(view: TextView, note: String?) {
        view.text = note
        // isNullOrEmpty hides the view for both a null and an empty note, but a note made only of
        // spaces stays visible.
        view.visibility = if (note.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
