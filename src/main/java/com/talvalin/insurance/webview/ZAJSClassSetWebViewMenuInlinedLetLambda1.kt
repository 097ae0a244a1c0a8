/*
 * Runnable that, when run, wraps the single captured menu item in a one-element array and hands it
 * to the ZAJSClass's webViewShareCallback; if that callback is null, nothing happens.
 */
package com.talvalin.insurance.webview

internal class ZAJSClassSetWebViewMenuInlinedLetLambda1 : Runnable {

    private val item: ZAWebView.MenuItemData
    private val zajsc: ZAJSClass

    constructor(item: ZAWebView.MenuItemData, zajsc: ZAJSClass){
        this.item = item
        this.zajsc = zajsc
    }

    override fun run() {
        zajsc.webViewShareCallback?.setWebviewMenuItems(arrayOf(item))
    }

}
