/*
 * Asks for a number, fetches the shared moments stored under it and passes them to
 * ImportMomentsDialog. The confirm listener hides this dialog first, then either brings it back
 * after a too-short entry or requests the moments. Both callbacks bring it back with reshow. Only
 * a non-empty result is converted with toMoment, opened in the import dialog and followed by
 * dismissing this one, so an empty result or an error leaves the prompt up for another try.
 */
package com.briverex.ticker.ui.dialog

import android.view.LayoutInflater
import android.widget.EditText
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.briverex.ticker.R
import com.briverex.ticker.activity.BaseActivity
import com.briverex.ticker.api.Api
import com.briverex.ticker.api.MomentApi
import com.briverex.ticker.api.result.ResultError
import com.briverex.ticker.api.result.WebMoment
import com.briverex.ticker.service.worker.sync.toMoment
import com.briverex.ticker.util.MomentNotificationManager

class InputNumberDialog(context: BaseActivity) : BaseDialog(context) {
    private val inputNumber: EditText

    init {
        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.dialog_input_number, null)

        inputNumber = layout.findViewById(R.id.et_number)

        setCustomView(layout)
        setHeaderColor(ContextCompat.getColor(context, R.color.summer_sky))
        setHeaderIcon(R.drawable.ic_cloud_download_outline)

        setConfirmListener {
            hide()
            val number = inputNumber.text.toString()
            // Only the length of the text is checked, so "123" is rejected while any four or more
            // characters are sent as they are.
            if (number.length < 4) {
                Toast.makeText(context, R.string.at_lease_four_digits, Toast.LENGTH_SHORT).show()
                reshow()
            } else {
                MomentApi.getInstance().getShareMoments(context, number, object : Api.ResultsCallback<WebMoment> {
                    override fun onFailure(error: ResultError) {
                        reshow()
                        Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
                    }

                    override fun onSuccess(moments: MutableList<WebMoment>) {
                        reshow()
                        // The import event is counted on every successful reply, including one
                        // that returns no moments.
                        MomentNotificationManager.trackEvent(context, "IMPORT")
                        if (moments.isEmpty()) {
                            //空的
                            Toast.makeText(context, R.string.content_is_empty, Toast.LENGTH_SHORT).show()
                        } else {
                            val list = moments.map {
                                it.toMoment()
                            }
                            ImportMomentsDialog(context, list).show()
                            // This dialog is dismissed only after the import dialog is shown. In
                            // the empty case it stays open so the user can enter another number.
                            dismiss()
                        }
                    }
                })
            }
        }

        setCancelListener(null)
    }
}
