/*
 * Offers two choices in a dialog: sharing opens a ShareMomentsDialog and importing opens an
 * InputNumberDialog. Either choice opens the next dialog first and then dismisses this one.
 */
package com.briverex.ticker.ui.dialog

import android.view.View
import com.briverex.ticker.R
import com.briverex.ticker.activity.BaseActivity
import com.briverex.ticker.service.core.config.AppConfig

class ChooseOperatorDialog(context: BaseActivity) : BaseDialog(context) {

    init {
        setHeaderColor(AppConfig.HEADER_COLOR)
        setHeaderIcon(R.drawable.ic_account_group_outline)

        setLayout(R.layout.dialog_choose_opeartor)

        findViewById<View>(R.id.linear_share).setOnClickListener(this::onShareClicked)
        findViewById<View>(R.id.linear_import).setOnClickListener { onImportClicked(context) }
        // No footer is set, so the two rows are the only actions this class wires up.
        setFooter(null)
    }

    private fun onShareClicked(view: View) {
        ShareMomentsDialog(context).show()
        dismiss()
    }

    private fun onImportClicked(context: BaseActivity) {
        InputNumberDialog(context).show()
        dismiss()
    }
}
