/*
 * Wraps a ProgressDialog in a DialogFragment whose show and dismiss are guarded by the shown flag.
 * A show call is ignored while shown is true. Dismissal reaches the superclass only when the
 * fragment was shown and still has a fragment manager. Either way the flag is reset, so the
 * fragment can be shown again afterwards.
 */
package com.briverex.ticker.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

class SafeDialogFragment : DialogFragment() {

    private var shown = false

    /**
     * Every dismissal goes through the state-loss variant, so dismissing after the activity has
     * saved its state does not throw.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun dismissAllowingStateLoss() {
        if (shown && fragmentManager != null) {
            super.dismissAllowingStateLoss()
        }
        shown = false
    }

    /**
     * Calls the superclass with `showsDialog` switched off, then attaches the view,
     * owner activity and saved state to the dialog itself.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // With showsDialog off, the superclass skips its own dialog setup. The same steps are then
        // done here against the dialog.
        val wasShowsDialog = showsDialog
        if (wasShowsDialog) {
            showsDialog = false
        }
        super.onActivityCreated(savedInstanceState)
        // This is set back to true whatever the earlier value was, so a fragment that had
        // showsDialog false ends up with it on.
        showsDialog = true
        val view = view
        if (view != null) {
            if (view.parent != null) {
                throw IllegalStateException("DialogFragment can not be attached to a container view")
            }
            dialog?.setContentView(view)
        }
        val activity = activity
        if (activity != null) {
            dialog!!.setOwnerActivity(activity)
        }
        if (savedInstanceState != null) {
            // This is the key DialogFragment stores the dialog's own state under, so state saved
            // by the superclass is restored here.
            val dialogState = savedInstanceState.getBundle(savedDialogStateKey)
            if (dialogState != null) {
                dialog!!.onRestoreInstanceState(dialogState)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ProgressDialog(requireContext())
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (shown) {
            return
        }
        shown = true
        super.show(manager, tag)
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        if (shown) {
            // When the fragment is already shown, nothing is committed and -1 stands in place of a
            // back stack id.
            return -1
        }
        shown = true
        return super.show(transaction, tag)
    }

    private val savedDialogStateKey = "android:savedDialogState"

    fun doNothing() {}
}
