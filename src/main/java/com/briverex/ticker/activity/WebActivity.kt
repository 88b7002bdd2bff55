/*
 * Hosts WebFragment for one URL under a toolbar in the theme colour, whose back arrow closes the
 * screen. start packs the title and the URL into the extras that onCreate reads back.
 */
package com.briverex.ticker.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.briverex.ticker.R
import com.briverex.ticker.service.core.config.AppConfig
import com.briverex.ticker.ui.fragment.WebFragment

/** Shows the page given by the [extraKeys.urlKey] extra under a toolbar carrying the [extraKeys.titleKey] extra. */
class WebActivity : BaseActivity() {

    companion object extraKeys {
        const val urlKey = "url"
        const val titleKey = "title"

        fun start(context: Context, title: String, url: String) {
            context.startActivity(Intent(context, WebActivity::class.java).putExtra(urlKey, url).putExtra(titleKey, title))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_fragment)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // A missing title extra gives null, which leaves the toolbar without a title.
        toolbar.title = intent.getStringExtra(titleKey)
        // themeColor is read once here, so a later theme change does not recolour a page that is
        // already open.
        toolbar.setBackgroundColor(AppConfig.themeColor)
        toolbar.setTitleTextColor(Color.WHITE)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar.setNavigationOnClickListener { finish() }
        initSystemBar(this, AppConfig.themeColor)
        // Only on first creation: after recreation the fragment manager restores the WebFragment,
        // and running this again would replace it with a new one built from the extra.
        if (savedInstanceState == null) {
            replaceFragment(WebFragment.newInstance(intent.getStringExtra(urlKey).orEmpty()))
        }
    }
}
