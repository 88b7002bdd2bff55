package com.briverex.ticker.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.briverex.ticker.R
import com.briverex.ticker.databinding.ActivityPremiumBinding

/** The premium offer. No purchase can be made in this build: the button says so and nothing is unlocked. */
class PremiumActivity : BaseActivity() {

    companion object {
        /** The feature whose gate opened the offer, as an extra. */
        const val EXTRA_SOURCE = "source"

        fun getLockScreenSource() = "lock_screen"

        fun getOverlapSource() = "overlap"

        fun start(context: Context, source: String) =
            context.startActivity(Intent(context, PremiumActivity::class.java).putExtra(EXTRA_SOURCE, source))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityPremiumBinding>(this, R.layout.activity_premium)
        binding.button.setOnClickListener {
            Toast.makeText(this, R.string.premium_unavailable, Toast.LENGTH_SHORT).show()
        }
    }
}
