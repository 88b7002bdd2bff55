/*
 * Shows media from MediaApi in a three-column grid and passes cover taps to use and close taps to
 * cancel. The list is fetched once the view exists, inside the view's lifecycleScope, so the
 * request ends with the view. Subclasses can fetch another kind through type and can override use
 * and cancel; the base cancel does nothing.
 */
package com.briverex.ticker.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briverex.ticker.R
import com.briverex.ticker.api.result.Media
import com.briverex.ticker.api.result.enums.MediaType
import com.briverex.ticker.api.service.MediaApi
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.ui.adapter.MediaAdapter
import com.briverex.ticker.util.ext.networkRequest
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get

/**
 * The pictures the server offers as backgrounds, three a row; a tap makes one the picture of the moment that the
 * activity was started for (extra "id").
 */
open class PictureFragment : Fragment() {

    /**
     * Read when the request is made in onViewCreated, so an override takes effect for the fetch.
     */
    protected open val type = MediaType.PICTURE

    /**
     * Created with the fragment and handed to the RecyclerView that onCreateView builds.
     */
    protected val adapter = MediaAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = this@PictureFragment.adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The moment is looked up again on every tap from the host activity's extra, which falls
        // back to 0 when absent.
        adapter.setOnItemChildClickListener { _, v, position ->
            val moment = MomentRepository.findById(requireActivity().intent.getLongExtra("id", 0L))
            // A cover tap applies only when the moment exists, while a close tap cancels whether
            // or not it does.
            if (v.id == R.id.img_cover && moment != null) use(moment, adapter.getItem(position), position)
            else if (v.id == R.id.img_close) cancel(position)
        }
        // Koin supplies the MediaApi instance.
        val api = get<MediaApi>()
        viewLifecycleOwner.lifecycleScope.launch {
            // Only the success case is handled here; on any other result the adapter keeps its
            // current list.
            networkRequest({ api.list(type) }, onSuccess = { adapter.setList(it.data) })
        }
    }

    protected open fun use(moment: Moment, media: Media, position: Int) {
        moment.image = media.url
        // needUpdate is set before saving so the stored moment is marked as changed.
        moment.needUpdate = true
        MomentRepository.save(moment)
        Toast.makeText(requireContext(), R.string.background_set, Toast.LENGTH_SHORT).show()
    }

    /** Stops the item's download. */
    protected open fun cancel(position: Int) {}
}
