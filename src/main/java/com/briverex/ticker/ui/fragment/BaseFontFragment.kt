package com.briverex.ticker.ui.fragment

import androidx.fragment.app.Fragment

/** Base of the app's fragments: [onLazyLoad] runs once, the first time the fragment comes on screen. */
abstract class BaseFontFragment : Fragment() {

    private var loaded = false

    open fun onLazyLoad() {}

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            onLazyLoad()
        }
    }
}
