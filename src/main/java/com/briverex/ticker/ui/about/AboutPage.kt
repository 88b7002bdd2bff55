/*
 * The setters store settings and return the builder so calls chain; create builds a fresh vertical
 * layout each time it is called. That layout holds the optional image, one row per element in
 * insertion order, and a centred strip of two policy links. The strip and links carry fixed ids so
 * the owner can find and wire them. Setters called after create do not change a view already
 * built.
 */
package com.briverex.ticker.ui.about

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.briverex.ticker.R
import com.briverex.ticker.util.ext.dpToPx

/** Builds the about page: an image on top, then one row per [Element] in the order added. */
class AboutPage(context: Context?) {
    /**
     * A null context fails here, when the builder is made, with IllegalArgumentException, not
     * later in create.
     */
    private val context = requireNotNull(context)
    private var rtl = false
    /**
     * 0 means no image, and create then adds no image view.
     */
    @DrawableRes
    private var image = 0
    private val items = mutableListOf<Element>()

    fun isRTL(rtl: Boolean) = apply { this.rtl = rtl }

    fun setImage(@DrawableRes image: Int) = apply { this.image = image }

    fun addItem(element: Element) = apply { items += element }

    fun create(): View {
        val page = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutDirection = if (rtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        }
        if (image != 0) {
            page.addView(ImageView(context).apply {
                setImageResource(image)
                setPadding(0, 32.dpToPx(), 0, 32.dpToPx())
            }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        }
        items.forEach { page.addView(row(it), MATCH_PARENT, WRAP_CONTENT) }
        // the policy links under the rows, on a background the page's owner colours
        page.addView(LinearLayout(context).apply {
            id = R.id.view_background
            gravity = Gravity.CENTER
            setPadding(0, 16.dpToPx(), 0, 16.dpToPx())
            addView(link(R.id.txt_user_policy, R.string.user_policy))
            addView(link(R.id.txt_privacy, R.string.privacy))
        }, MATCH_PARENT, WRAP_CONTENT)
        return page
    }

    /**
     * A row is clickable only if its element has a listener or an intent; when both are set the
     * listener wins and the intent is never started.
     */
    private fun row(element: Element) = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        setPadding(16.dpToPx(), 12.dpToPx(), 16.dpToPx(), 12.dpToPx())
        addView(ImageView(context).apply {
            // An icon of 0 leaves the image empty, but the view still takes its 24 dp slot, so
            // titles stay aligned.
            if (element.icon != 0) setImageResource(element.icon)
            element.tint?.let { setColorFilter(it) }
        }, 24.dpToPx(), 24.dpToPx())
        addView(TextView(context).apply {
            text = element.text
            setPadding(16.dpToPx(), 0, 0, 0)
        })
        val listener = element.click
        val intent = element.intent
        when {
            listener != null -> setOnClickListener(listener)
            intent != null -> setOnClickListener { context.startActivity(intent) }
        }
    }

    /**
     * The fixed id is how the page's owner attaches an action to each link after create.
     */
    private fun link(id: Int, text: Int) = TextView(context).apply {
        this.id = id
        setText(text)
        setTextColor(android.graphics.Color.WHITE)
        setPadding(16.dpToPx(), 8.dpToPx(), 16.dpToPx(), 8.dpToPx())
    }
}
