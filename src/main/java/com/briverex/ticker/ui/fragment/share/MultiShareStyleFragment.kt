/*
 * Shows a moment as two swipeable share styles in a ViewPager2: a text page at position 0 and an
 * image page at position 1. onViewCreated loads the moment named by the "id" argument, then builds
 * both pages or reuses the ones the pager restored. It wires them into the adapter through the
 * fragments list. Sharing and file callbacks go to whichever page is current, so they need
 * onViewCreated to have run first.
 */
package com.briverex.ticker.ui.fragment.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.umeng.socialize.bean.SHARE_MEDIA
import com.briverex.ticker.PreferenceDelegate
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.databinding.ShareStyleBinding
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.ui.fragment.BaseFontFragment
import com.briverex.ticker.util.CountdownFormatter
import com.briverex.ticker.util.DateFormatter
import kotlinx.coroutines.delay
import java.io.File

class MultiShareStyleFragment : BaseFontFragment() {

    lateinit var mBinding: ShareStyleBinding

    lateinit var moment: Moment

    lateinit var mAdapter: FragmentStateAdapter

    lateinit var countdownBuilder: CountdownFormatter

    /**
     * Stored preference; it stays true until the hint's swipe back to page 0 runs, so the hint
     * repeats if the fragment is destroyed before then.
     */
    var isFirst by PreferenceDelegate<Boolean>("multi_share_first_show", true)

    companion object {
        fun newInstance(id: Long): MultiShareStyleFragment {
            val args = Bundle()
            args.putLong("id", id)
            val fragment = MultiShareStyleFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Index equals pager position, and createFragment hands out these exact instances, so the list
     * order must match getItemCount.
     */
    val fragments: MutableList<BaseShareFragment> by lazy { mutableListOf<BaseShareFragment>() }

    // On the first show, swipe to the second page and back to hint that the pages can be swiped.
    fun showInFirst() {
        if (!isFirst) {
            return
        }
        this.lifecycleScope.launchWhenStarted {
            delay(500)
            mBinding.viewPager.setCurrentItem(1)
        }
        this.lifecycleScope.launchWhenStarted {
            delay(1500)
            mBinding.viewPager.setCurrentItem(0)
            isFirst = false
        }
    }

    /**
     * Delegates to the visible page; this fails if called before onViewCreated has filled the
     * list.
     */
    fun shareToMedia(media: SHARE_MEDIA, file: File) {
        fragments[mBinding.viewPager.currentItem].shareTo(media, file)
    }

    fun setOnFileReady(action: (File) -> Unit) {
        fragments[mBinding.viewPager.currentItem].setOnFileReady(action)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = ShareStyleBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no "id" argument, 1 is used; if findById then returns null, the !! throws.
        val id = requireArguments().getLong("id", 1)
        moment = MomentRepository.findById(id)!!
        countdownBuilder = CountdownFormatter(requireContext())
            .setMoment(moment)
            .setFlexibleBuild(true)
            .setAppendName(true)
        // Pages that the pager restored (tagged "f" and their position) are kept; only missing
        // ones are made.
        fragments.add(
            childFragmentManager.findFragmentByTag("f0") as? BaseShareFragment ?: TextSharePageFactory.newInstance(
                DateFormatter.format(moment, requireActivity()),
                countdownBuilder.getDiffUnits(),
                moment.name, moment.note
            )
        )
        fragments.add(childFragmentManager.findFragmentByTag("f1") as? BaseShareFragment ?: ImageSharePageFactory.newInstance(moment.id))
        // Both pages are passed to the adapter through the fragments list filled just above.
        mAdapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
            override fun getItemCount(): Int = 2

            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }

        }
        mBinding.viewPager.adapter = mAdapter
        // On first show, these moves combine with showInFirst, timed from when the fragment is
        // started: page 1 at once, 1 again at 500 ms, 0 at 800 ms and 0 at 1500 ms. Later shows
        // only do the moves at 0 and 800 ms.
        mBinding.viewPager.setCurrentItem(1)
        this.lifecycleScope.launchWhenStarted {
            delay(800)
            mBinding.viewPager.setCurrentItem(0)
        }
        showInFirst()
    }

}
