/*
 * Shows a list of moments to pick from and, on confirm, hands the selection back through
 * MomentPickedListener. Without a type, a row of label chips sits above the list: the "all" chip
 * lists active moments except time usage, and each label chip swaps in that label's own moments.
 * With a type, the chips are hidden and only moments of that type are listed. The adapter holds
 * the selection, seeded from checkedMoments in onCreate. Cancel and back press close the dialog
 * without calling the listener.
 */
package com.briverex.ticker.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ScreenUtils
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.briverex.ticker.R
import com.briverex.ticker.api.result.enums.MomentType
import com.briverex.ticker.bean.Label
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.databinding.MomentPickerBinding
import com.briverex.ticker.repository.LabelRepository
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.ui.SpaceItemDecoration
import com.briverex.ticker.ui.adapter.MomentAdapter
import com.briverex.ticker.util.ext.dpToPx
import com.briverex.ticker.util.ext.hide
import com.briverex.ticker.util.ext.show

class MomentPickerDialog(
    context: Context,
    var checkedMoments:List<Moment>,
    var single: Boolean = true,
    val listener: MomentPickedListener? = null,
    val type: MomentType? = null,
    val allowEmpty: Boolean = false
) : Dialog(context, R.style.TransparentDialog) {

    /**
     * Assigned in onCreate, and every view access goes through it, including showForType.
     */
    private lateinit var binding: MomentPickerBinding

    /**
     * Built on first use, so onCreate and showForType share one adapter and one selection.
     */
    private val adapter by lazy { MomentAdapter() }

    fun interface MomentPickedListener {
        fun onMomentPicked(moments: List<Moment>)
    }

    // The dialog is not cancelable, so back press has to dismiss it explicitly
    override fun onBackPressed() {
        super.onBackPressed()
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MomentPickerBinding.inflate(LayoutInflater.from(context))
        setCancelable(false)
        setContentView(binding.root)
        // The selection is seeded before any data is set, so rows that match checkedMoments can
        // appear selected from the first bind.
        adapter.selectedMoments.addAll(checkedMoments)
        adapter.setSingle(single)
        adapter.setAllowEmpty(allowEmpty)
        binding.recyclerView.addItemDecoration(SpaceItemDecoration(dpToPx(8)))
        binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.adapter = adapter
        binding.btnConfirm.setOnClickListener(this::onConfirmClicked)
        binding.btnCancel.setOnClickListener(this::onCancelClicked)

        // A null type means the label filter is offered; a given type lists only that type and
        // hides the chips.
        if (type == null) {
            val labelAll = Chip(context).apply {
                // onLabelChecked treats any checked id that no label carries as "all", including
                // this chip and an unchecked group, and reloads the full list.
                id = R.id.label_all
                text = this@MomentPickerDialog.context.getText(R.string.all)
                setChipBackgroundColorResource(R.color.button_secondary)
                isCloseIconVisible = false
                isCheckable = true
                isChecked = true
                setTextColor(ContextCompat.getColor(this@MomentPickerDialog.context, R.color.black_space_shuttle))
            }
            binding.groupLabel.addView(labelAll)
            val labels = LabelRepository.findAll()
            labels.forEach { label->
                val chip = Chip(context).apply {
                    text = label.name
                    // The Long label id is narrowed to Int to serve as the view id; onLabelChecked
                    // uses the same toInt() conversion to find the label again.
                    id = label.id.toInt()
                    tag = label.moments
                    setChipBackgroundColorResource(R.color.button_secondary)
                    isCloseIconVisible = false
                    isCheckable = true
                    setTextColor(ContextCompat.getColor(this@MomentPickerDialog.context, R.color.black_space_shuttle))
                }
                binding.groupLabel.addView(chip)
            }

            binding.groupLabel.setOnCheckedChangeListener{ group: ChipGroup, id:Int ->
                onLabelChecked(labels, group, id)
            }

            val data = MomentRepository.findActiveExceptTimeUsage()
            // The empty view is set before the list, so an empty result shows the placeholder
            // layout instead of a blank list.
            if (data.isEmpty()) {
                adapter.setEmptyView(R.layout.dialog_pick_moment_empty)
            }
            adapter.setList(data.toMutableList())
        } else {
            hide(binding.groupLabel)

            val data = MomentRepository.findByType(type)
            adapter.addData(data)
        }

        // The window attributes are read, widened and written back; with no window, lp stays null
        // and nothing changes. On a 1080px screen where 32dp is 96px, the width is 1080 - 192 =
        // 888px.
        var lp:WindowManager.LayoutParams? = null
        window?.let { lp = it.attributes }
        lp?.let {
            // The width is the screen width less 32dp on each side.
            it.width = (ScreenUtils.getScreenWidth() - dpToPx(32) * 2)
        }
        window?.attributes = lp
    }

    private fun onConfirmClicked(view:View) {
        // The listener receives the adapter's own selection list as it stands at confirm time.
        listener?.onMomentPicked(adapter.selectedMoments)
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onLabelChecked(
        labels: MutableList<Label>,
        group: ChipGroup,
        id: Int
    ) {
        // This is the same id match used when the chips were built; with no match, the full active
        // list is reloaded.
        val label = labels.firstOrNull { it.id.toInt() == id }
        if (label == null) {
            val data = MomentRepository.findActiveExceptTimeUsage()
            adapter.setList(data.toMutableList())
        } else {
            adapter.setList(label.moments)
            // Here the empty view is set after the list has been replaced with the label's
            // moments.
            if (label.moments.isEmpty()) {
                adapter.setEmptyView(R.layout.dialog_pick_moment_empty)
            }
        }
    }

    /**
     * The list is reloaded on every call, so one dialog can be shown again for another type; the
     * constructor's type property is not consulted here.
     */
    fun showForType(type: MomentType? = null) {
        if (type != null) {
            hide(binding.groupLabel)
            val data = MomentRepository.findByType(type)
            adapter.setList(data)
        } else {
            show(binding.groupLabel)
            val data = MomentRepository.findActiveExceptTimeUsage()
            adapter.setList(data.toMutableList())
        }
        // The data is set before showing, so the dialog opens with the list already filled.
        super.show()
    }
}
