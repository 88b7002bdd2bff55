/*
 * A bare Dialog whose only content is a default ProgressBar, which spins indeterminately while
 * work is under way.
 */
package com.briverex.ticker.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ProgressBar

/** A loading circle in a dialog that cannot be cancelled by touching outside it. */
class ProgressDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProgressBar(context))
        // Only outside touches are blocked here; the back key keeps the Dialog default.
        setCanceledOnTouchOutside(false)
    }
}
