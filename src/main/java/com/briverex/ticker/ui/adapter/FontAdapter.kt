/*
 * Binds each typeface item: its sample text is drawn in that typeface, a premium mark shows when
 * the item is not free, and the radio is checked when the item's path equals the saved path.
 */
package com.briverex.ticker.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.briverex.ticker.R
import com.briverex.ticker.util.TypefaceManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The numerals typefaces: digits drawn in each, a mark on the paid ones, the saved one checked. */
class FontAdapter : BaseQuickAdapter<FontAdapter.FontItem, BaseViewHolder>(R.layout.item_font) {

    /** A typeface by its asset path ([TypefaceManager.SYSTEM_DEFAULT] for the system's). */
    class FontItem(val path: String, val typeface: Int, val isFree: Boolean)

    override fun convert(holder: BaseViewHolder, item: FontItem) {
        holder.getView<TextView>(R.id.tv_sample).typeface = TypefaceManager.getInstance().loadTypeface(item.path)
        holder.getView<ImageView>(R.id.img_premium).visibility = if (item.isFree) View.GONE else View.VISIBLE
        // the path the font boot task loads at start
        val saved = PreferenceManager.getDefaultSharedPreferences(context).getString("Ab0kiphi", TypefaceManager.DEFAULT)
        /**
         * Read on each bind, so refreshing the list after the saved path changes moves the check;
         * an unset preference falls back to TypefaceManager.DEFAULT.
         */
        holder.getView<RadioButton>(R.id.rb_selected).isChecked = item.path == saved
    }
}
