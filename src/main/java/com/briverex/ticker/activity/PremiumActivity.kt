package com.briverex.ticker.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import com.briverex.ticker.R
import com.briverex.ticker.databinding.ActivityPremiumBinding

/** The premium offer. No purchase can be made in this build: the button says so and nothing is unlocked. */
class PremiumActivity : BaseActivity() {

    companion object {
        const val FEATURE_SHORTCUT = "shortcut"

        /** Where the offer was last opened from. */
        var source: String = ""

        fun startPremium(context: Context, source: String) {
            this.source = source
            context.startActivity(Intent(context, PremiumActivity::class.java))
        }

        /** Offers two ways to [feature]: premium, or sharing the app ([onShare]). */
        fun showUnlockDialog(activity: Activity, feature: String, @StringRes message: Int, onShare: () -> Unit) {
            AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.premium_buy_now) { _, _ -> startPremium(activity, feature) }
                .setNegativeButton(R.string.share) { _, _ -> onShare() }
                .show()
        }

        fun getLockScreenSource() = "lock_screen"

        fun getOverlapSource() = "overlap"

        fun start(context: Context, source: String) = startPremium(context, source)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityPremiumBinding>(this, R.layout.activity_premium)
        binding.button.setOnClickListener {
            Toast.makeText(this, R.string.premium_unavailable, Toast.LENGTH_SHORT).show()
        }
    }
}
