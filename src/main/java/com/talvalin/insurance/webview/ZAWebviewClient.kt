/*
 * After each page finishes loading, calls pageLoadingFinish on the view's webviewStateCallback;
 * views that are not a ZAWebView, or have no callback, are skipped.
 */
package com.talvalin.insurance.webview

import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * 网页加载完成时通知 ZAWebView 的状态监听者
 */
class ZAWebviewClient : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        (view as? ZAWebView)?.webviewStateCallback?.pageLoadingFinish()
    }
}
