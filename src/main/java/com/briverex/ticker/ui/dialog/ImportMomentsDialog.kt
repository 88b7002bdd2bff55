/*
 * Builds the alert dialog once, in the constructor, listing the given moments' names with none
 * checked. Checked moments collect in selectedMoments in the order they were checked. OK checks
 * the count and the moment limit, then saves them all, closes the dialog and posts a MessageEvent
 * of type 20.
 */
package com.briverex.ticker.ui.dialog

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.briverex.ticker.R
import com.briverex.ticker.activity.BaseActivity
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.service.core.bean.MessageEvent
import com.briverex.ticker.service.core.impl.UserInfoProvider
import com.briverex.ticker.util.ext.prepareForSave
import org.greenrobot.eventbus.EventBus

/**
 * show and dismiss only forward to the one built dialog, so showing it again keeps the earlier
 * checks.
 */
class ImportMomentsDialog(context: BaseActivity, moments: List<Moment>) {
    private val selectedMoments = arrayListOf<Moment>()
    private val alertDialog = AlertDialog.Builder(context)
        .setTitle(R.string.please_select_moments)
        .setMultiChoiceItems(
            Array(moments.size) {
                // Only names are listed, so two moments with the same name look alike here but
                // stay apart by position.
                moments[it].name
            },
            null
        ) { dialog, pos, isChecked ->
            val moment = moments[pos]
            // Unchecking removes the moment only if it was added, so the list holds exactly the
            // checked moments.
            if (isChecked) {
                selectedMoments.add(moment)
            } else if (selectedMoments.contains(moment)) {
                selectedMoments.remove(moment)
            }
        }
        .setPositiveButton(
            android.R.string.ok, null
        )
        .setNegativeButton(
            android.R.string.cancel, null
        )
        .create()
        .apply {
            setOnShowListener {
                // The positive button's click listener is replaced after show so a failed check
                // leaves the dialog open. A listener given to the builder would always dismiss it.
                getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                    // With nothing checked, a toast shows and the dialog stays open.
                    if (selectedMoments.size < 1) {
                        Toast.makeText(context, R.string.at_lease_choose_one, Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        if (!UserInfoProvider.FontUnlockChecker.getInstance().isUnlocked) {
                            // While locked, active moments plus new ones may not exceed 5. For
                            // example, 4 active plus 2 selected is 6, which opens the premium
                            // prompt and saves nothing.
                            if (MomentRepository.countActive() + selectedMoments.size > 5) {
                                // attach hides this dialog under the prompt and brings it back,
                                // with its checks, when the prompt closes.
                                MomentLimitPromptDialog(context).attach(this).show()
                                return@setOnClickListener
                            }
                        }

                        selectedMoments.forEachIndexed { index, moment ->
                            // one id each, though the loop runs within a millisecond
                            moment.id = System.currentTimeMillis() + index
                            // The caller's own Moment objects are changed and saved; a base time T
                            // gives three moments the ids T, T+1 and T+2.
                            moment.prepareForSave()
                            moment.needUpdate = true
                            MomentRepository.save(moment)
                        }
                        // Inside apply this closes the AlertDialog itself, before the event is
                        // posted.
                        dismiss()
                        // Posted only after every selected moment is saved.
                        EventBus.getDefault().post(
                            MessageEvent(20)
                        )
                    }
                }
            }
        }

    fun dismiss() {
        alertDialog.dismiss()
    }

    fun show() {
        alertDialog.show()
    }
}
