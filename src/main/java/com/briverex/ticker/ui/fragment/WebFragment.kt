/*
 * Hosts a WebView that loads a page, shows a progress bar while each page loads, and can run
 * JavaScript in the page. newInstance stores the url and a background color in the arguments.
 * onViewCreated configures the WebView and then loads the url from those arguments. After that,
 * assigning url loads a new page at once.
 */
package com.briverex.ticker.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.widget.ContentLoadingProgressBar
import com.blankj.utilcode.util.LogUtils
import com.briverex.ticker.R

class WebFragment : BaseFontFragment() {
    /**
     * Before the view exists, the setter only stores the value. onViewCreated reads the url from
     * the arguments, not from this field.
     */
    var url: String = ""
        set(value) {
            view?.findViewById<WebView>(R.id.mWebView)?.loadUrl(value)
            field = value
        }

    /**
     * If the view is gone, no script runs and the callback is never invoked.
     */
    fun evaluateScript(script: String, callback: ValueCallback<String>) {
        view?.findViewById<WebView>(R.id.mWebView)?.evaluateJavascript(
            script,
            callback
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_web, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // JavaScript, pop-up windows, file access and DOM storage are enabled so pages that rely
        // on them work.
        val settings = requireView().findViewById<WebView>(R.id.mWebView).settings
        settings.javaScriptEnabled = true;
        settings.javaScriptCanOpenWindowsAutomatically = true;
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW;//https页面不加载内嵌的http资源
        settings.blockNetworkImage = false
        settings.allowFileAccess = true; // 允许访问文件
        settings.domStorageEnabled = true

        // forceDark exists only from API 29 onward, so older devices skip it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            settings.forceDark = WebSettings.FORCE_DARK_AUTO;
        }
        settings.pluginState = WebSettings.PluginState.ON;

        requireView().findViewById<WebView>(R.id.mWebView).webChromeClient =
            WebChromeClient()
        // The progress bar is looked up through the fragment's view, so a callback after the view
        // is destroyed does nothing.
        requireView().findViewById<WebView>(R.id.mWebView).webViewClient =
            object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    LogUtils.i("Loading url:$url")
                    this@WebFragment.view?.findViewById<ContentLoadingProgressBar>(R.id.mProgressBar)?.show()
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    this@WebFragment.view?.findViewById<ContentLoadingProgressBar>(R.id.mProgressBar)?.hide()
                }
            }

        // An empty url is skipped, so no blank load occurs. The color defaults to 0, which is
        // transparent, when it is absent.
        arguments?.let {
            it.getString("url", "").let { url ->
                if (url.isNotEmpty()) this.url = url
            }

            requireView().findViewById<WebView>(R.id.mWebView)
                .setBackgroundColor(it.getInt("backgroundColor"))
        }
    }

    override fun onLazyLoad() {

    }

    companion object {
        /**
         * With bgColor left at 0, the WebView background becomes transparent.
         */
        fun newInstance(url: String, bgColor: Int = 0) =
            WebFragment().apply {
                arguments = Bundle().apply {
                    putString("url", url)
                    putInt("backgroundColor", bgColor)
                }
            }
    }
}
