/*
 * Fixed background and text colours for a moment's page, kept in a ViewModel so its parts can
 * share them.
 */
package com.briverex.ticker.ui.moment

import android.graphics.Color
import androidx.lifecycle.ViewModel

/** The colours of a moment's page, shared by the parts of the page. */
class MomentColors : ViewModel() {
    val backgroundColor: Int = Color.parseColor("#FF2B2F3A")
    val textColor: Int = Color.WHITE
}
