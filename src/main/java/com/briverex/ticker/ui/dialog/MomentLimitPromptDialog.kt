/*
 * Shows the premium purchase prompt as a BaseDialog with a summer_sky header, the premium icon, a
 * single centred text view holding the message, and a buy button that opens PremiumActivity and
 * then dismisses the dialog.
 */
package com.briverex.ticker.ui.dialog

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.briverex.ticker.R
import com.briverex.ticker.activity.PremiumActivity
import com.briverex.ticker.util.ext.dpToPx

/**
 * The message defaults to the limited-moments notice. Callers pass another string resource to
 * reuse the same buy prompt.
 */
class MomentLimitPromptDialog(context: Context, @StringRes messageRes:Int = R.string.premium_moments_limited) : BaseDialog(context) {

    init {
        setHeaderColor(ContextCompat.getColor(context, R.color.summer_sky))
        setHeaderIcon(R.drawable.icon_premium)
        val tvText = TextView(context)
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        tvText.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        // 16dp of padding on every side is converted to pixels, while the text size stays in sp so
        // it follows the user's font scale.
        val padding = 16.dpToPx()
        tvText.setPadding(padding, padding, padding, padding)
        // setText with a resource id resolves the string against the view's context, so messageRes
        // must be a string resource id.
        tvText.setText(messageRes)
        tvText.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The text view becomes the dialog's body, and its MATCH_PARENT width lets the horizontal
        // centring span the whole dialog.
        setCustomView(tvText)

        // The click handler passes the constructor's context on, so the premium screen starts from
        // the same context that built the dialog.
        setPositiveButton(R.string.premium_buy_now) { view -> onBuyClicked(context, view) }

        setFooter(null)
    }

    private fun onBuyClicked(context: Context, view: View) {
        // Started from the given context. A non-Activity context would need FLAG_ACTIVITY_NEW_TASK
        // here.
        context.startActivity(Intent(context, PremiumActivity::class.java))
        // dismiss runs after startActivity, so the prompt is already gone when the user comes back
        // from the premium screen.
        dismiss()
    }
}
