package adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.util.DateFormatter
import com.bumptech.glide.Glide

/** The layouts' binding adapters, called by the binding classes. */
object BindingAdapters {

    /** The moment's picture (the app icon when it has none). */
    @JvmStatic
    @BindingAdapter("momentImage")
    fun setMomentImage(view: ImageView, moment: Moment?) {
        if (moment == null) return
        Glide.with(view).load(DateFormatter.getMomentImage(moment, view.context)).into(view)
    }

    /** The note, the view hidden while there is none. */
    @JvmStatic
    @BindingAdapter("note")
    fun setNote(view: TextView, note: String?) {
        view.text = note
        view.visibility = if (note.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
