/*
 * Builds the text share page. newInstance packs the values into arguments, onCreateView joins them
 * into the card's text, and createShareBitmap draws the laid-out card.
 */
package com.briverex.ticker.ui.fragment.share

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.briverex.ticker.R
import com.briverex.ticker.databinding.ItemTextBinding
import com.briverex.ticker.databinding.ItemTextBindingBase
import kotlin.math.abs

/** The text style of a shared moment: its name, how many days, when it is and its note. */
object TextSharePageFactory {

    fun newInstance(text: String, diffUnits: Int, name: String?, note: String?): BaseShareFragment = TextSharePage().apply {
        // name and note may be null. The bundle keeps them, and they are left out when the text is
        // built.
        arguments = bundleOf("text" to text, "diffUnits" to diffUnits, "name" to name, "note" to note)
    }

    class TextSharePage : BaseShareFragment() {
        private lateinit var binding: ItemTextBinding

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            binding = ItemTextBindingBase.inflate(inflater, container, false)
            val args = requireArguments()
            // The lines are name, day count, text and note, one per line, with a null name and a
            // null or empty note dropped. With name "Trip" and no note, the result is "Trip", the
            // days line, then the text.
            binding.setText(listOfNotNull(
                args.getString("name"),
                getString(R.string.share_days, abs(args.getInt("diffUnits"))),
                args.getString("text"),
                args.getString("note")?.takeIf { it.isNotEmpty() },
            ).joinToString("\n"))
            return binding.root
        }

        override fun createShareBitmap(): Bitmap? {
            val view = binding.root
            // Before layout the view has no size and no bitmap can be made, so the share is
            // skipped.
            if (view.width == 0 || view.height == 0) return null
            return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        }

        override fun onShareCleared() {}
    }
}
