// Stand-in for the rewarded-ad screen of the ad SDK, which cannot be had here: the screen opens, says that no ad is
// available and closes. No ad is watched, so the callback's onFinished (the reward) is never called.
package com.briverex.ticker.util.ad

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.briverex.ticker.R

class UtilsTransActivity : Activity() {

    /** Told when an ad was watched to its end. */
    open class Callback {
        open fun onFinished() {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Toast.makeText(this, R.string.no_ad_available, Toast.LENGTH_SHORT).show()
        finish()
    }

    companion object {
        /** Opens the ad screen over [activity]; [callback] would be told when the ad is done. */
        @Suppress("UNUSED_PARAMETER")
        fun start(activity: Activity, config: Any?, callback: Callback) {
            activity.startActivity(Intent(activity, UtilsTransActivity::class.java))
        }
    }
}
