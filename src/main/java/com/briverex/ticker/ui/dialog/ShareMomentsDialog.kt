/*
 * Builds a multi-choice AlertDialog of moment names once, at construction. A local selected list
 * follows each check and uncheck. OK converts the selected moments with toWebMoment and uploads
 * them while a ProgressDialog is up. On success, ShareSuccessDialog shows the first returned
 * string and the list dialog is dismissed. On failure, the error message is shown as a toast.
 */
package com.briverex.ticker.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.briverex.ticker.R
import com.briverex.ticker.api.Api
import com.briverex.ticker.api.MomentApi
import com.briverex.ticker.api.result.ResultError
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.service.worker.sync.toWebMoment
import com.briverex.ticker.util.MomentNotificationManager

/**
 * Lists the moments from findActiveExceptTimeUsage() as checkable items, uploads the checked ones and shows
 * the number the server returns.
 */
class ShareMomentsDialog(private val context: Context) {
    private val progressDialog = ProgressDialog(context)

    fun dismiss() {
        dialog.dismiss()
    }

    fun show() {
        dialog.show()
    }

    private val dialog: AlertDialog

    init {
        // The repository is queried only here, so moments added after construction do not appear
        // until a new instance is built.
        val momentList = MomentRepository.findActiveExceptTimeUsage()
        // Names are built in the same order as momentList, so the which index from the click
        // listener maps straight back to the moment.
        val data = Array(momentList.size) {
            momentList[it].name
        }
        val selected = ArrayList<Moment>()
        dialog = AlertDialog.Builder(context)
            .setTitle(R.string.select_share_moments)
            .setMultiChoiceItems(data, null) { _, which, isChecked ->
                val item = momentList[which]
                if (isChecked) {
                    selected.add(item)
                } else {
                    // The contains check keeps an uncheck from trying to remove an item that was
                    // never added. remove drops the first equal element.
                    if (selected.contains(item)) {
                        selected.remove(item)
                    }
                }
            }
            .setPositiveButton(android.R.string.ok) { _, _ ->
                if (selected.size < 1) {
                    // An AlertDialog button closes the dialog by default, so after this toast the
                    // user must open the dialog again to choose.
                    Toast.makeText(context, R.string.at_lease_choose_one, Toast.LENGTH_SHORT).show()
                } else {
                    progressDialog.show()
                    MomentApi.getInstance().shareMoments(context, selected.map { it.toWebMoment() }, object : Api.ResultsCallback<String> {
                        override fun onFailure(error: ResultError) {
                            progressDialog.dismiss()
                            Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
                        }

                        override fun onSuccess(list: MutableList<String>) {
                            progressDialog.dismiss()
                            // The share number is taken from the first string in the server's
                            // list. With two strings such as ["1234", "x"], only "1234" is shown.
                            val number = list[0]
                            val dialog = ShareSuccessDialog(context, number)
                            dialog.show()
                            dismiss()
                        }
                    })
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    private inner class ShareSuccessDialog(context: Context, number: String) : BaseDialog(context) {
        init {
            val inflater = LayoutInflater.from(context)
            val layout = inflater.inflate(R.layout.dialog_share_moment_success, null)
            val tvNumber = layout.findViewById<TextView>(R.id.tv_number)
            tvNumber.text = number
            setCustomView(layout)
            setConfirmListener {
                dismiss()
            }
            // The export event is counted each time a success dialog is built, which happens once
            // per successful upload.
            MomentNotificationManager.trackEvent(context, "EXPORT")
        }
    }
}
