/*
 * Abstract contract of native methods meant to be called from a WebView page's script, with a
 * concrete subclass supplying every body. Each method carries @JavascriptInterface, which WebView
 * requires on API 17 and later before it exposes a method to page script. WebView runs such calls
 * on a background thread rather than the UI thread, so an implementation that touches views has to
 * post that work to the main thread. Every String parameter is nullable because script can pass
 * null or undefined.
 */
package com.talvalin.insurance.webview

import android.webkit.JavascriptInterface

abstract class ZAJSInterface {
    @JavascriptInterface
    abstract fun init()

    @JavascriptInterface
    abstract fun openNewWindow(url: String?)

    @JavascriptInterface
    abstract fun gotoMain()

    @JavascriptInterface
    abstract fun showAppLocalProgress(show: Boolean)

    @JavascriptInterface
    abstract fun sendSms(mobiles: String?, message: String?)

    /**
     * Takes seven nullable strings by position, so the script must supply them in this exact
     * order. Any of them may arrive null.
     */
    @JavascriptInterface
    abstract fun setAppLocalShareData(type: String?, desc: String?, imgUrl: String?, url: String?, shareData: String?, callBack: String?, purl: String?)

    @JavascriptInterface
    abstract fun appLocalShare(social_type: String?, desc: String?, imgUrl: String?, url: String?, callBack: String?, purl: String?)

    @JavascriptInterface
    abstract fun login()

    /**
     * Returns its value synchronously as the result of the script's call. getRegistrationID,
     * isPushStopped and getApplicationIconBadgeNumber work the same way. Methods that return Unit
     * give the page nothing back directly.
     */
    @JavascriptInterface
    abstract fun getuuID(): String

    @JavascriptInterface
    abstract fun getRegistrationID(): String

    @JavascriptInterface
    abstract fun hideSearchBox(isShow: Boolean)

    @JavascriptInterface
    abstract fun requestOccupationDicItem()

    @JavascriptInterface
    abstract fun phoneCall(mobile: String?)

    @JavascriptInterface
    abstract fun getDeviceInfo(call: String?)

    @JavascriptInterface
    abstract fun logout()

    @JavascriptInterface
    abstract fun getCurrentVersionName(callback: String?)

    @JavascriptInterface
    abstract fun getDicDataByType(params: String?, callback: String?)

    @JavascriptInterface
    abstract fun getDicItemByValue(params: String?, value: String?, callback: String?)

    @JavascriptInterface
    abstract fun showToast(arg: String?)

    @JavascriptInterface
    abstract fun getCurrentPosition(callback: String?)

    @JavascriptInterface
    abstract fun getUserInfo(callback: String?)

    @JavascriptInterface
    abstract fun stopPush()

    @JavascriptInterface
    abstract fun resumePush()

    @JavascriptInterface
    abstract fun isPushStopped(): String

    /**
     * Receives the count as a nullable string rather than a number, so an implementation must
     * parse it and handle null or non-numeric text.
     */
    @JavascriptInterface
    abstract fun setApplicationIconBadgeNumber(number: String?)

    @JavascriptInterface
    abstract fun getApplicationIconBadgeNumber(): String

    @JavascriptInterface
    abstract fun setAlias(alias: String?)

    @JavascriptInterface
    abstract fun cleanTags()

    @JavascriptInterface
    abstract fun setActionBar(content: String?)

    @JavascriptInterface
    abstract fun setActionBarBackItem(backItemJsonData: String?)

    @JavascriptInterface
    abstract fun showActionBar(isShow: Boolean)

    @JavascriptInterface
    abstract fun setWebViewMenu(menuItemData: String?)

    @JavascriptInterface
    abstract fun setWebViewMenus(menuItemsData: String?)

    @JavascriptInterface
    abstract fun showActionBarPanel(panelId: String?, isShow: Boolean)

    @JavascriptInterface
    abstract fun takeUserImage(params: String?)

    @JavascriptInterface
    abstract fun onJSInvokeResult(callBack: String?, result: String?)

    @JavascriptInterface
    abstract fun setWebviewTheme(themeDataContent: String?)

    @JavascriptInterface
    abstract fun getBaseMessage(callback: String?)

    @JavascriptInterface
    abstract fun faceRecognize(callback: String?, params: String?)

    @JavascriptInterface
    abstract fun ocrIdCard(param: String?)

    @JavascriptInterface
    abstract fun ocrBankCard(param: String?)

    @JavascriptInterface
    abstract fun getStandardImageInfo(param: String?)

    @JavascriptInterface
    abstract fun saveStandardPhoto(param: String?)

    /**
     * Takes an Int, unlike its neighbours, so the bridge converts a script number instead of
     * passing text.
     */
    @JavascriptInterface
    abstract fun takeUserImageMultiple(param: Int)

    @JavascriptInterface
    abstract fun takeUserImag(callback: String?)

    @JavascriptInterface
    abstract fun closeWebview(params: String?)

    @JavascriptInterface
    abstract fun takeFaceCompare(params: String?)

    @JavascriptInterface
    abstract fun savePictureToAlbum(pictureStr: String?)

    @JavascriptInterface
    abstract fun openPushSetting()

    @JavascriptInterface
    abstract fun takeUploadedUserImage(param: String?)

    /**
     * Any caller can read this, but it can be reassigned only from within this module. It defaults
     * to the fixed string shown.
     */
    var name = "JXAppJSInterface"
        internal set
}
