package com.briverex.ticker.ui.dialog

import com.blankj.utilcode.util.ActivityUtils

object ProgressDialogManager {

    /**
     * Shared by all callers and bound to the top activity at creation. It is reused until
     * dismissDialog clears it or another activity comes to the top.
     */
    var dialog: ProgressDialog? = null

    /**
     * 显示圈圈加载框
     */
    fun showDialog() {
        if (ActivityUtils.getTopActivity().isFinishing || ActivityUtils.getTopActivity().isDestroyed) {
            return
        }
        if (dialog?.ownerActivity != ActivityUtils.getTopActivity()) {
            dialog = ProgressDialog(ActivityUtils.getTopActivity()).apply { setOwnerActivity(ActivityUtils.getTopActivity()) }
        }
        // A dialog already showing is dismissed and then shown again.
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        // Shown only when the top activity is neither finishing nor destroyed.
        if (!ActivityUtils.getTopActivity().isFinishing && !ActivityUtils.getTopActivity().isDestroyed) {
            dialog?.show()
        }
    }

    /**
     * 关闭圈圈加载框
     */
    fun dismissDialog() {
        if (dialog != null) {
            dialog?.dismiss()
            // Cleared so the next showDialog builds a dialog for the current top activity.
            dialog = null
        }
    }

}
