/*
 * Builds a premium-upsell dialog on BaseDialog. The init block colors the header, sets the icon,
 * installs a centered text view as the body and adds one positive button. Pressing that button
 * starts PremiumActivity and then closes the dialog.
 */
package com.briverex.ticker.ui.dialog

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.briverex.ticker.R
import com.briverex.ticker.activity.PremiumActivity
import com.briverex.ticker.util.ext.dpToPx

class PremiumPromptDialog(
    context: Context,
) : BaseDialog(context) {

    init {
        setHeaderColor(ContextCompat.getColor(context, R.color.summer_sky))
        setHeaderIcon(R.drawable.icon_premium)

        val content = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            gravity = Gravity.CENTER
            // The 16 dp inset is converted to pixels, so the padding scales with screen density.
            val padding = 16.dpToPx()
            setPadding(padding, padding, padding, padding)
            text = "观看广告以解锁字体，升级高级版可解除广告限制"
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        }
        setCustomView(content)
        setPositiveButton(R.string.premium_buy_now) { onBuyClick(context, it) }
    }

    private fun onBuyClick(context: Context, view: View) {
        context.startActivity(Intent(context, PremiumActivity::class.java))
        // The dialog is dismissed after the activity is started, so the prompt is not left open
        // behind it.
        dismiss()
    }
}
