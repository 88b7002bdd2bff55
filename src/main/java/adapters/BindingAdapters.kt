package adapters

import android.view.View

/** The binding adapters the layouts' expressions call (also reached as `adapter.BindingAdapters`). */
object BindingAdapters {
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
