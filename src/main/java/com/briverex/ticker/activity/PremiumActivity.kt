package com.briverex.ticker.activity

import android.os.Bundle
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.briverex.ticker.R
import com.briverex.ticker.databinding.ActivityPremiumBinding
import com.briverex.ticker.service.LoginLauncher
import com.briverex.ticker.service.core.impl.UserInfoProvider

/**
 * The premium offer. No purchase can be made in this build: the button says so and nothing is unlocked.
 * A purchase belongs to an account, so a signed-out user is sent to sign in first, through the login hook.
 */
class PremiumActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityPremiumBinding>(this, R.layout.activity_premium)
        binding.button.setOnClickListener {
            if (!UserInfoProvider.loggedIn()) return@setOnClickListener LoginLauncher().a(this)
            Toast.makeText(this, R.string.premium_unavailable, Toast.LENGTH_SHORT).show()
        }
    }
}
