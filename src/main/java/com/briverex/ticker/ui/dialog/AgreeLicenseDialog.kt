/*
 * Shows a license-agreement dialog that back press and outside touches cannot close, so it ends
 * through the agree or disagree button. Each button passes its choice to the optional listener and
 * then dismisses the dialog. In onCreate the layout is inflated, the links in the license text are
 * redrawn without underline, and two policy labels are wired to open WebActivity with a URL and a
 * title taken from string resources.
 */
package com.briverex.ticker.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.briverex.ticker.R
import com.briverex.ticker.activity.WebActivity

class AgreeLicenseDialog(context: Context, val listener: AgreeListener?) :
    Dialog(context) {

    /**
     * Receives true from the agree button and false from the disagree button, each time just
     * before the dialog dismisses.
     */
    interface AgreeListener {

        /**
         * @param agreed 是否同意协议
         */
        fun onAgreed(agreed: Boolean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_agree_license, null))

        // With both flags off, the dialog closes only through the buttons, so the caller gets an
        // explicit answer whenever a listener is set.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // 修改超链接样式
        val txtView = findViewById<TextView>(R.id.txt_view_license)
        // This must run after setContentView, because findViewById only finds views in the
        // inflated layout.
        replaceUrlSpans(txtView)

        findViewById<MaterialButton>(R.id.btn_agree).setOnClickListener {
            onAgreeClicked(it)
        }

        findViewById<MaterialButton>(R.id.btn_disagree).setOnClickListener {
            onDisagreeClicked(it)
        }

        findViewById<TextView>(R.id.tv_user_policy).setOnClickListener {
            openUserPolicy(it)
        }

        findViewById<TextView>(R.id.tv_privacy).setOnClickListener {
            openPrivacyPolicy(it)
        }

    }

    private fun onAgreeClicked(view: View) {
        // The listener runs while the dialog is still showing; when the listener is null, the
        // choice is simply dropped.
        listener?.onAgreed(true)
        dismiss()
    }

    private fun onDisagreeClicked(view: View) {
        listener?.onAgreed(false)
        dismiss()
    }

    /**
     * 打开用户协议网页
     */
    private fun openUserPolicy(view: View) {
        val intent = Intent(context, WebActivity::class.java)
        // The page address and title are passed as extras under the keys that WebActivity exposes.
        intent.putExtra(WebActivity.extraKeys.urlKey, context.getString(R.string.url_agreement))
        intent.putExtra(WebActivity.extraKeys.titleKey, context.getString(R.string.user_policy))
        context.startActivity(intent)
    }

    /**
     * 打开隐私政策网页
     */
    private fun openPrivacyPolicy(view: View) {
        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra(WebActivity.extraKeys.urlKey, context.getString(R.string.url_privacy))
        intent.putExtra(WebActivity.extraKeys.titleKey, context.getString(R.string.privacy))

        context.startActivity(intent)
    }

    /**
     * 将文字中的 UrlSpan 超链接样式改为无下划线
     */
    private fun replaceUrlSpans(textView: TextView) {
        val text = textView.text
        // The text is copied into a SpannableString so its spans can be removed and added; the
        // spans already in the text come along in the copy.
        val string = SpannableString(text)
        val spans = string.getSpans(0, string.length, URLSpan::class.java)
        for (span in spans) {
            val start = string.getSpanStart(span)
            val end = string.getSpanEnd(span)
            string.removeSpan(span)
            val span2 = URLSpanNoUnderline(span.url)
            // The new span keeps the old URL and the same start and end, so exactly the same
            // characters stay linked.
            string.setSpan(span2, start, end, 0)
        }
        textView.text = string
    }

    private inner class URLSpanNoUnderline(url: String) : URLSpan(url) {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // This is set after the super call, which turns underlining on, so it overrides that
            // setting and the link still gets the link colour.
            ds.isUnderlineText = false
        }
    }
}
