/*
 * Hosts a moment's page. On first creation it puts the video background, the share-style card and
 * the function bar into child containers, each given the same moment id. The base class supplies
 * the moment, and the options menu uses it to hide entries that do not fit. Reminders, labels,
 * sharing, deletion and archiving are handled here through dialogs. Deleting or archiving closes
 * the page through onEmptyState, as does the moment vanishing from the store.
 */
package com.briverex.ticker.ui.moment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import com.briverex.ticker.R
import com.briverex.ticker.activity.BaseActivity
import com.briverex.ticker.activity.MediaPickerActivity
import com.briverex.ticker.activity.PhotoViewerActivity
import com.briverex.ticker.api.result.enums.MomentType
import com.briverex.ticker.bean.Alert
import com.briverex.ticker.bean.Label
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.databinding.CardContainerBinding
import com.briverex.ticker.databinding.CardContainerBindingBase
import com.briverex.ticker.repository.AlertScheduler
import com.briverex.ticker.repository.LabelRepository
import com.briverex.ticker.repository.MomentManager
import com.briverex.ticker.ui.focus.FocusActivity
import com.briverex.ticker.ui.dialog.CountdownFormatDialog
import com.briverex.ticker.ui.dialog.DatePickerHelper
import com.briverex.ticker.ui.dialog.MomentPickerDialog
import com.briverex.ticker.ui.dialog.ReminderDialog
import com.briverex.ticker.ui.fragment.share.MultiShareStyleFragment
import com.briverex.ticker.ui.label.LabelEditDialog
import com.umeng.socialize.bean.SHARE_MEDIA
import org.joda.time.Duration
import java.io.File

/**
 * A moment's page: its background, its card (the share styles), its function bar, and a menu of what can be done
 * with it. Opened from the list with the moment's id, or shown by an activity started with extra "id".
 */
class MomentFragment : BaseMomentFragment() {

    /**
     * Set in onCreateView; using it before then throws.
     */
    private lateinit var binding: CardContainerBinding

    companion object {
        /**
         * The id goes into arguments, which momentId reads before any activity extra.
         */
        fun newInstance(momentId: Long) = MomentFragment().apply { arguments = bundleOf("id" to momentId) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the menu callbacks below never run.
        @Suppress("DEPRECATION")
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CardContainerBindingBase.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the child manager restores the children itself. Replacing them again
        // would build fresh ones and lose their state.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.container_bg, VideoBackgroundFragment.newInstance(momentId))
                .replace(R.id.card_container, MultiShareStyleFragment.newInstance(momentId))
                .replace(R.id.functions_container, MomentFunctionsFragment.newInstance(momentId))
                .commit()
        }
    }

    /** The moment was deleted (or archived from the menu): the page closes. */
    override fun onEmptyState() {
        // Only a page pushed onto the back stack closes; a page at the bottom of the stack stays.
        if (parentFragmentManager.backStackEntryCount > 0) parentFragmentManager.popBackStack()
    }

    @Deprecated("options menu of the hosting activity")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.moment, menu)
    }

    @Deprecated("options menu of the hosting activity")
    override fun onPrepareOptionsMenu(menu: Menu) {
        // Runs each time the menu is prepared, so visibility follows the current moment. With no
        // moment yet, the photo entry hides, and format and focus hide because null is not
        // TIME_USAGE.
        menu.findItem(R.id.menu_photo).isVisible = !moment?.image.isNullOrEmpty()
        menu.findItem(R.id.menu_format).isVisible = moment?.type == MomentType.TIME_USAGE
        menu.findItem(R.id.menu_focus).isVisible = moment?.type == MomentType.TIME_USAGE
    }

    @Deprecated("options menu of the hosting activity")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Before the moment arrives no item is handled here, so the activity's own handling runs.
        val m = moment ?: return false
        when (item.itemId) {
            // The cast throws if the card container holds anything but the share-style fragment
            // added in onViewCreated. The moment id in the file name gives each moment its own
            // cache file.
            R.id.menu_share -> (childFragmentManager.findFragmentById(R.id.card_container) as MultiShareStyleFragment)
                .shareToMedia(SHARE_MEDIA.MORE, File(requireContext().cacheDir, "share_${m.id}.jpg"))
            R.id.menu_reminder -> ReminderDialog(requireActivity() as BaseActivity, object : ReminderDialog.DurationListener {
                override fun onDurationSelected(duration: Duration, content: String) {
                    // a moment has one reminder: a new one replaces the old
                    AlertScheduler.createAlert((AlertScheduler.findByMomentId(m.id) ?: Alert()).also {
                        it.moment.target = m
                        it.duration = duration
                        it.content = content
                    })
                    Toast.makeText(requireContext(), content, Toast.LENGTH_SHORT).show()
                }
            }).show()
            R.id.menu_label -> pickLabel(m)
            R.id.menu_format -> CountdownFormatDialog.showFormatDialog(m, requireContext())
            R.id.menu_focus -> FocusActivity.start(requireContext(), m.id)
            // The picker gets the id as extra "id", the same key momentId falls back to.
            R.id.menu_media -> startActivity(Intent(requireContext(), MediaPickerActivity::class.java).putExtra("id", m.id))
            // A null image or name is passed as an empty string.
            R.id.menu_photo -> PhotoViewerActivity.start(requireContext(), m.image.orEmpty(), m.name.orEmpty())
            R.id.menu_pick -> MomentPickerDialog(requireContext(), listOf(m), listener = { picked ->
                picked.firstOrNull()?.takeIf { it.id != m.id }?.let { open(it) }
            }).show()
            R.id.menu_birthday -> DatePickerHelper.showBirthdayPicker(requireContext())
            R.id.menu_delete -> confirm(R.string.confirm_delete_moment) { MomentManager.deleteMoment(requireContext(), m) }
            // The extra true archives rather than deletes, and either way the page then closes.
            R.id.menu_archive -> confirm(R.string.confirm_archive_moment) { MomentManager.deleteMoment(requireContext(), m, true) }
            else -> return false
        }
        return true
    }

    /** Asks [message]; on yes does [action] and closes the page. */
    private fun confirm(message: Int, action: () -> Unit) {
        AlertDialog.Builder(requireContext()).setMessage(message)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.confirm) { _, _ -> action(); onEmptyState() }
            .show()
    }

    /** The existing labels to pick from, a new one made in [LabelEditDialog] or the moment's own renamed there; the picked label gets the moment. */
    private fun pickLabel(m: Moment) {
        // Loaded once when the dialog opens, so a tapped index maps straight into this list.
        val labels = LabelRepository.findAll()
        val listener = object : LabelEditDialog.OnLabelSelectedListener {
            override fun onLabelSelected(label: Label) {
                // Adding only when the moment is absent keeps it from appearing twice in one
                // label. A label that already holds it is not saved again.
                if (label.moments.none { it.id == m.id }) {
                    label.moments.add(m)
                    LabelRepository.insert(label)
                }
            }
        }
        // The edit button appears only when the moment already belongs to a label, and the first
        // such label is the one edited.
        val own = LabelRepository.findByMomentId(m.id).firstOrNull()
        AlertDialog.Builder(requireContext()).setTitle(R.string.label)
            .setItems(labels.map { it.name }.toTypedArray()) { _, i -> listener.onLabelSelected(labels[i]) }
            .setPositiveButton(R.string.add_tag) { _, _ -> LabelEditDialog(requireContext(), null, listener).show() }
            .apply { if (own != null) setNeutralButton(R.string.edit_label) { _, _ -> LabelEditDialog(requireContext(), own, listener).show() } }
            .show()
    }

    /** Shows another moment's page in place of this one. */
    private fun open(other: Moment) {
        // Replaces the container this fragment sits in and adds the change to the back stack. Back
        // then returns here, and the new page's onEmptyState can pop itself.
        parentFragmentManager.beginTransaction().replace(id, newInstance(other.id)).addToBackStack(null).commit()
    }
}
