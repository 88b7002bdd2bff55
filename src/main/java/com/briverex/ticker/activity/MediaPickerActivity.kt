/*
 * Shows three media tabs in a ViewPager2 whose pages are created by MediaPagerAdapter, while
 * TabLayoutMediator labels each tab from the same position. Positions must line up in both places:
 * 0 is video, 1 picture, 2 the MomentFragment page labelled settings. The close button simply
 * finishes the activity.
 */
package com.briverex.ticker.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.briverex.ticker.R
import com.briverex.ticker.ui.fragment.PictureFragment
import com.briverex.ticker.ui.fragment.VideoFragment
import com.briverex.ticker.ui.moment.MomentFragment

class MediaPickerActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_picker)
        val viewPager = findViewById<ViewPager2>(R.id.view_pager)
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        viewPager.adapter = MediaPagerAdapter(this)
        // A limit of 3 with only 3 pages keeps every page alive once it has been created, so
        // switching tabs does not rebuild them.
        viewPager.offscreenPageLimit = 3
        // Labels follow the adapter order; changing one list without the other would mismatch tab
        // titles and pages.
        TabLayoutMediator(tabLayout,viewPager) { tab, position ->
            when (position) {
                0->{
                    tab.setText(getString(R.string.video))
                }
                1->{
                    tab.setText(getString(R.string.picture))
                }
                2->{
                    tab.setText(getString(R.string.settings))
                }
            }
        }.attach()
        findViewById<View>(R.id.btn_close).setOnClickListener {
            finish()
        }
    }

    class MediaPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
        /**
         * The pager requests only positions below this count, so createFragment receives 0 to 2.
         */
        override fun getItemCount() = 3

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> VideoFragment()
                1 -> PictureFragment()
                2 -> MomentFragment()
                else -> PictureFragment()
            }
        }
    }

}
