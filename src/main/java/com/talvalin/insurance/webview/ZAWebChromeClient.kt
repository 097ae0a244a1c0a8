/*
 * Connects WebChromeClient callbacks to the owning ZAWebView and to an optional listener. Progress
 * updates go to the view's loading progress, and both file chooser entry points are passed on to
 * onShowFileChooserListener.
 */
package com.talvalin.insurance.webview

import android.content.Context
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * 网页加载进度交给 ZAWebView 的进度条；网页选择文件交给监听者
 */
class ZAWebChromeClient(private val context: Context, private val webView: ZAWebView) : WebChromeClient() {

    interface OnShowFileChooserListener {
        fun onOpenFileChooser(uploadFile: ValueCallback<Uri>, acceptType: String, capture: String)

        fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean
    }

    /**
     * While this is null, openFileChooser does nothing and onShowFileChooser returns false, which
     * tells the WebView the chooser request was not handled.
     */
    var onShowFileChooserListener: OnShowFileChooserListener? = null

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // Reports to the ZAWebView given to the constructor, not to the view argument.
        webView.updateLoadingProgress(newProgress)
    }

    /** 旧版系统的文件选择入口 */
    override fun openFileChooser(uploadFile: ValueCallback<Uri>, acceptType: String, capture: String) {
        onShowFileChooserListener?.onOpenFileChooser(uploadFile, acceptType, capture)
    }

    /**
     * If the listener returns true, it takes over calling filePathCallback; false leaves the
     * request unhandled.
     */
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean = onShowFileChooserListener?.onShowFileChooser(webView, filePathCallback, fileChooserParams) ?: false
}
