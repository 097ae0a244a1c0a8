/*
 * Extends the platform WebView with preset settings, a thin loading bar, login cookies and helpers
 * that run JavaScript in the loaded page. Every native-to-page call is a javascript: URL passed to
 * the overridden loadUrl, which first tries to copy cookies for the target host; such URLs have no
 * authority, so they get none. Payloads are JSON from Gson or JSONObject, escaped by jsQuoted
 * before being wrapped in single quotes. The nested interfaces and data classes describe the
 * callbacks and payloads exchanged with the page and the hosting screen.
 */
package com.talvalin.insurance.webview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.talvalin.insurance.R
import com.talvalin.insurance.appbase.EnvConfig
import com.talvalin.insurance.appbase.UrlResolver
import com.talvalin.insurance.modules.usercenter.jsonbean.UserProfile
import com.minofen.appbasemodule.securety.PackageUtil
import com.minofen.appbasemodule.ui.widget.HorizontalProgressBarWithNumber
import com.minofen.appbasemodule.utils.GsonUtil
import com.minofen.appbasemodule.utils.Utils
import com.minofen.appbasemodule.utils.ZALog
import com.minofen.appbasemodule.webview.LocalShareData
import com.minofen.appbasemodule.webview.ShareDataResult
import org.json.JSONObject

class ZAWebView : WebView {
    companion object {
        /**
         * Log tag shared by the cookie and JavaScript-call logging below.
         */
        val TAG = "webview"
        val WEBVIEW_CLOSE_AND_GOHOME = "1"
        val WEBVIEW_CLOSE = "2"
    }

    /**
     * Every constructor ends in initWebView, so settings and both clients are set up whichever way
     * the view is created.
     */
    constructor(context: Context) : super(context) {
        initWebView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initWebView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initWebView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int, privateBrowsing: Boolean) : super(context, attrs, defStyle, privateBrowsing) {
        initWebView()
    }

    //进度条
    private var pageLoadingProgress: HorizontalProgressBarWithNumber? = null
    //网页加载状态监听
    var webviewStateCallback: WebviewStateCallback? = null
    //网页js 直接调用Native的回调
    var webViewShareCallback: WebViewJavaScriptCallback? = null
    set(value) {
        // Registers a new ZAJSClass around the given callback under the name ZAJSInterface
        // reports; Handler() binds to the looper of the thread that sets the property.
        val jsi = ZAJSClass(Handler(),value) as ZAJSInterface
        addJavascriptInterface(jsi, jsi.name)
    }

    /**
     * Assigned in initWebView during construction, so the onShowFileChooserListener setter can
     * rely on it being initialised.
     */
    lateinit var chromeClient: ZAWebChromeClient

    var onShowFileChooserListener: ZAWebChromeClient.OnShowFileChooserListener? = null
        set(value) {
            // Stores nothing locally; the listener lives only on the chrome client.
            chromeClient.onShowFileChooserListener = value
        }

    /**
     * Before the first layout the bar is null and this does nothing. Values below 0 or above 99
     * hide the bar, for example 100 when loading ends, while 40 shows it at 40; the progress value
     * is written even when hidden.
     */
    fun updateLoadingProgress(value: Int) {
        pageLoadingProgress?.let {
            it.visibility = if (value < 0 || value > 99) View.GONE else View.VISIBLE
        }
        pageLoadingProgress?.progress = value
    }

    /**
     * Builds the bar lazily here because the view's width is first known at layout; its width is
     * taken once and not updated on later layouts.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (width < 0) {
            return
        }
        // Runs once: the bar is added as a child view, sized to the current width and the
        // webview_loading_progress_height dimension, and starts invisible until
        // updateLoadingProgress reports a value from 0 to 99.
        if (pageLoadingProgress == null) {
            pageLoadingProgress = HorizontalProgressBarWithNumber(context)
            pageLoadingProgress?.reachColor = resources.getColor(R.color.blue)
            pageLoadingProgress?.setDrawText(false)
            pageLoadingProgress?.unReachColor = Color.WHITE
            val layout = ViewGroup.LayoutParams(width, resources.getDimensionPixelSize(R.dimen.webview_loading_progress_height))
            pageLoadingProgress?.layoutParams = layout
            addView(pageLoadingProgress)
            pageLoadingProgress?.visibility = View.INVISIBLE
        }
    }

    /**
     * Called only from the constructors; it also creates chromeClient, which later property
     * setters depend on.
     */
    private fun initWebView() {
        val webSettings = settings
        //页面支持缩放：适应手机屏幕的大小（不可双击缩放）
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.builtInZoomControls = false
        webSettings.setSupportZoom(true)

        webSettings.javaScriptEnabled = true
        // Removes any JavaScript interface registered under this name before pages are loaded.
        removeJavascriptInterface("searchBoxJavaBridge_")
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // mixedContentMode exists from API 21, hence the version check; NEVER_ALLOW stops HTTPS
        // pages from loading HTTP subresources.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        webSettings.domStorageEnabled = true // 开启 DOM storage API 功能
        // 1024 * 1024 * 32 = 33,554,432 bytes, that is 32 MiB of application cache stored in the
        // app's cache directory.
        webSettings.setAppCacheMaxSize((1024 * 1024 * 32).toLong())
        webSettings.setAppCachePath(context.cacheDir.absolutePath)
        webSettings.setAllowFileAccess(true)
        webSettings.setAppCacheEnabled(true)
        webSettings.blockNetworkImage = false

        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webSettings.defaultTextEncodingName = "utf-8"
        // LOAD_NO_CACHE makes page loads go to the network rather than the HTTP cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.textSize = WebSettings.TextSize.NORMAL

        // 设置浏览器定位标题时进度
        chromeClient = ZAWebChromeClient(context, this)
        setWebChromeClient(chromeClient)
        setWebViewClient(ZAWebviewClient())
        webSettings.setGeolocationEnabled(true)

        // createInstance has to run before getInstance, which fails if no instance was created.
        CookieSyncManager.createInstance(context)
        CookieSyncManager.getInstance().sync()
    }

    /**
     * Cookies are written before super.loadUrl so the request to an allowed host already carries
     * them.
     */
    override fun loadUrl(url: String?) {
        val context = context
        synCookies(context, url)
        super.loadUrl(url)
    }

    fun synCookies(context: Context, url: String?) {
        if (Utils.isEmpty(url)) {
            return
        }
        val uri = Uri.parse(url)
        val hostUrl = uri.authority
        if (Utils.isEmpty(hostUrl)) {
            return
        }
        // 登录态只给应用自己的服务器
        if (hostUrl != Uri.parse(EnvConfig.webUrl).authority && hostUrl != Uri.parse(EnvConfig.baseUrl).authority) {
            return
        }
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)

        // The token cookie is set only when the profile holds a non-empty token; the OS type,
        // source and device ID cookies are set on every allowed call.
        val profile = UserProfile.get()
        val token = profile.userToken
        if (!Utils.isEmpty(token)) {
            cookieManager.setCookie(hostUrl, "JX_http_usertoken=${profile.userToken}")
        }
        cookieManager.setCookie(hostUrl, "JX_http_ostype=android")
        cookieManager.setCookie(hostUrl, "JX_http_from=minofen")
        cookieManager.setCookie(hostUrl, "JX_http_deviceid=${PackageUtil.getDeviceID()}")
        // Flushes the cookies just written so the following load sees them.
        CookieSyncManager.getInstance().sync()
        ZALog.d(TAG, "host url = $hostUrl")
        ZALog.d(TAG, "set cookies result = ${cookieManager.getCookie(hostUrl)}")
    }

    /**
     * The string built here is only logged; the actual call is HQAppGetH5Header() with no
     * argument, because params is null.
     */
    fun tryToGetWebviewTitle() {
        val method = "HQAppGetH5Header"
        val json = "javascript:${method}()"
        ZALog.d("zaapp", "tryToGetWebviewTitle json = ${json}")
        invokeJavaScriptMethod(method, null)
    }

    /**
     * Pairs are collected into a map, so a repeated key keeps its last value: ("a" to 1, "a" to 2)
     * sends {"a":2}.
     */
    fun sendJSEvent(eventName: String, vararg params: Pair<String, Any?>) {
        val map = mutableMapOf<String, Any?>()
        params.forEach { pair -> pair?.let { p -> map.put(p.first, p.second) } }
        sendJSEventWithDate(eventName, map)
    }

    /**
     * Any object is serialized with the shared Gson instance and delivered through
     * notifyCommand2Web.
     */
    fun sendJSEventWithDate(eventName: String, data: Any?) {
        notifyCommand2Web(eventName, GsonUtil.gson.toJson(data))
    }

    /**
     * A null result sends nothing; otherwise the page receives type "takeUserImage" with the
     * result as JSON.
     */
    fun setImageUploadResult(info: ImageUploadResult?) {
        if (info == null) return
        val jsonData = GsonUtil.gson.toJson(info)
        val result = JsDataResult()
        result.type = "takeUserImage"
        result.jsonData = jsonData
        invokeDataResultJavaScriptMethod(result)
    }

    /**
     * Unlike the single-image overload, a null list is still sent, as Gson's JSON text "null".
     */
    fun setImageUploadResult(list: List<ImageUploadResult>?) {
        val jsonData = GsonUtil.gson.toJson(list)
        invokeDataResultJavaScriptMethod(JsDataResult("takeUserImageMultiple", jsonData))
    }

    /*
     * @method setAudioUploadResule
     * @description    native录音上传完成后，参照H5需求，以将Url回调给webview
     */
    fun setAudioUploadResule(audioUrl: String?, totalTime: Long = 0) {
        // Null or empty URLs are ignored; the URL is first passed through UrlResolver.resolveUrl,
        // and totalTime defaults to 0 when not given.
        if (TextUtils.isEmpty(audioUrl)) return
        val map = HashMap<String, Any>()
        val url: String = UrlResolver.resolveUrl(audioUrl)
        map["url"] = url
        map["totalTime"] = totalTime
        val jsonData = JSONObject(map)
        val result = JsDataResult()
        result.type = "requestAudioRecording"
        result.jsonData = jsonData.toString()
        invokeDataResultJavaScriptMethod(result)
    }

    /*
     * @method invokeDataResultJavaScriptMethod
     * @description    native相关功能执行完之后，以JsDataResult封装数据,json形式将数据返回 拍照、录音相关
     */
    fun invokeDataResultJavaScriptMethod(result: JsDataResult?) {
        // Produces app2js_onDataResult('type','json'); only jsonData goes through jsQuoted, so a
        // quote in {"url":"a'b"} reaches the page as \' and is read back as the original text.
        if (result == null) return
        val json = "javascript:app2js_onDataResult('${result.type}','${jsQuoted(result.jsonData)}')"
        ZALog.d(TAG, "invokeJavaScriptMethod = ${json}")
        loadUrl(json)
    }


    /**
     * Empty params give a call with no argument, as in f(); otherwise one escaped string argument,
     * so ("f", "x") becomes javascript:f('x').
     */
    fun invokeJavaScriptMethod(methodName: String?, params: String?) {
        if (Utils.isEmpty(methodName)) {
            return
        }
        val json = "javascript:$methodName(${if (TextUtils.isEmpty(params)) "" else "'${jsQuoted(params)}'"})"
        ZALog.d(TAG, "invokeJavaScriptMethod = ${json}")
        loadUrl(json)
    }

    fun notifyCommand2Web(name: String?, data: String?) {
        // Both arguments are wrapped in single quotes; only data is escaped with jsQuoted.
        val json = "javascript:notifyCommandFromNative('$name', '${jsQuoted(data)}')"
        ZALog.d(TAG, "invokeJavaScriptMethod = ${json}")
        loadUrl(json)
    }

    // 数据放进单引号的 JS 字符串：转义后页面拿到的仍是原文
    private fun jsQuoted(data: String?) = data?.replace("\\", "\\\\")?.replace("'", "\\'")?.replace("\n", "\\n")?.replace("\r", "\\r")

    // 将分享结果通过页面指定的回调函数返回给H5
    fun setShareResult(type: String?, resultType: Int, shareData: LocalShareData?) {
        // Runs only when the page supplied a callback name. The JSON is inserted without quotes,
        // so the page receives an object, as in cb({"channel":...,"result":"1"}) for resultType 1.
        if (shareData != null && !Utils.isEmpty(shareData.callback)) {
            val result = ShareDataResult()
            result.channel = type
            result.result = resultType.toString()
            val jsonData = GsonUtil.gson.toJson(result)
            val json = "javascript:${shareData.callback}(${jsonData})"
            ZALog.d(TAG, "share result json = ${json}")
            loadUrl(json)
        }
    }

    interface WebviewStateCallback {
        fun pageLoadingFinish()
    }



    /**
     * Carried as the params of JSParam; all fields except the first three must be given when
     * constructing it.
     */
    data class Param(var imageId: String? = null, var userCode: String? = null, var isNeedImage: String? = null, var standardImageId: String,
                     var standardPhotoUrl: String, var operationFlag: String, var callback: String,
                     var hasFaceLive: String,
                     var hasFaceCompare: String,
                     var faceCompareScore: String,
                     var faceLiveScore: String,
                     var cameraSetting: String,
                     var isRetry: String)

    /**
     * Argument type of getStandardImageInfo, takeFaceCompare and saveStandardPhoto in
     * WebViewJavaScriptCallback.
     */
    data class JSParam(var javascript: String? = null, var params: Param? = null)


    /**
     * The attachData constructor parameter is a String, but the property is Any? so other values
     * can be stored later; icon is not a constructor parameter and must be set afterwards.
     */
    open class MenuItemData(var type: String? = null, var title: String? = null, var url: String? = null, var javascript: String? = null, var params: String? = null, attachData: String? = null, var iconUrl: String? = null) {
        var attachData: Any? = attachData
        var icon: Bitmap? = null
        /**
         * The type is trimmed first, so " image " also counts as an image item.
         */
        fun isImage(): Boolean {
            return type?.trim() == "image"
        }

        /**
         * Image items yield a null title, so only text items show one.
         */
        val realTitle: String?
            get() = if (isImage()) null else title
    }

    /**
     * Adds no members; it is created with all MenuItemData defaults.
     */
    class ShareMenuItemData : MenuItemData()

    data class ThemeData(val backgroundColorStr: String? = null, val style: Int = 0) {
        val textColor: Int
            get() = if (style == Style.NORMAL) {
                Color.BLACK
            } else {
                Color.parseColor("#000000")
            }
        val backgroundColor: Int
            get() {
                // Black is the fallback; a null or unparsable backgroundColorStr throws inside
                // parseColor, the stack trace is printed and black is returned.
                var color = when (style) {
                    Style.NORMAL -> Color.BLACK
                    else -> Color.BLACK
                }
                try {
                    color = Color.parseColor(backgroundColorStr)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return color
            }
    }

    /**
     * Values compared against ThemeData.style, whose default is NORMAL (0).
     */
    object Style {

        /**
         * 白色
         */
        const val LIGHT = 1
        /**
         * 黑色
         */
        const val NORMAL = 0
    }

    /**
     * Argument of setActionBar: the theme, an optional leading item, trailing items and a title
     * defaulting to the empty string.
     */
    data class Theme(val theme: ThemeData? = null, val leading: MenuItemData? = null, val trailing: Array<MenuItemData>? = null, val title: String? = "")


    /**
     * Passed with a Handler into ZAJSClass when webViewShareCallback is set; many methods take a
     * callback name as a String, and a few return a String.
     */
    interface WebViewJavaScriptCallback {
        fun init()
        fun login()
        fun logout()
        fun closeWebview(type: String?)
        fun getUserInfo(callback: String?)
        fun getDicDataByType(type: String?, callback: String?)
        fun getDicItemByValue(type: String?, value: String?, callback: String?)
        fun getStandardImageInfo(params: JSParam)
        fun getuuID(): String
        fun getRegistrationID(): String
        fun getBaseMessage(params: String?)
        fun getApplicationIconBadgeNumber(): String
        fun isPushStopped(): String
        fun setApplicationIconBadgeNumber(param: String?)
        fun sendSms(mobile: Array<String>, param: String?)
        fun getCurrentVersionName(param: String?)
        fun setAlias(params: AliasBean)
        fun setWebviewTitle(param: String?)
        fun setWebviewMenuItems(data: Array<MenuItemData>)
        fun showToast(param: String?)
        fun stopPush()
        fun resumePush()
        fun setActionBar(theme: Theme?)
        fun setActionBarBackItem(theme: MenuItemData)
        fun showActionBar(show: Boolean)
        fun showActionBarPanel(panelId: String?, show: Boolean)
        fun hideSearchBox(param: Boolean)
        fun takeFaceCompare(param: JSParam)
        fun openPushSetting()
        fun showAppLocalProgress(show: Boolean)
        fun phoneCall(param: String?)
        fun getDeviceInfo(callback: String?)
        fun gotoMain()
        fun getCurrentPosition(callback: String?)
        fun setWebviewTheme(param: ThemeData)
        fun setAppLocalShareData(data: LocalShareData)
        fun setAppLocalShareMiniData(data: LocalShareData)
        fun appLocalShare(data: LocalShareData)
        fun ocrIdCard(params: String?)
        fun ocrBankCard(params: String?)
        fun takeUserImag(params: String?)
        fun takeUserImage(onlyCamera: Boolean, isCut: Boolean, width: Int, height: Int)
        fun takeUserImageMultiple(count: Int)
        fun takeUploadedUserImage(params: String?)
        fun savePictureToAlbum(params: String?)
        fun saveStandardPhoto(params: JSParam)
        fun openNewWindow(url: String?)
        fun faceRecognize(url: String?, params: String?)
        fun cleanTags()
        fun requestOccupationDicItem()
    }

    /**
     * Flags are strings defaulting to "N"; width and height default to 0.
     */
    data class ImageParam(val isCut: String = "N", val width: Int = 0, val height: Int = 0, val onlyCamera: String = "N")
    /**
     * Serialized by both setImageUploadResult overloads as the jsonData sent to the page.
     */
    data class ImageUploadResult(var url: String? = null, var local: String? = null)
    /**
     * type and jsonData become the first and second arguments of app2js_onDataResult.
     */
    data class JsDataResult(var type: String? = null, var jsonData: String? = null)
    /**
     * Argument of setAlias; every field defaults to the empty string.
     */
    data class AliasBean(val content: String = "", val sequence: String = "", val Alias: String = "")
    data class PdfResItem(var url: String? = null, var isread: String? = null)
    data class StandardImageInfoData(var resultCode: String? = null, var resultMsg: String? = null, var status: String? = null, var imageBase64: String? = null)
    /*
     * @class TakeUserImagData
     * @description    TakeUserImag接口Json数据返回结构
     */
    data class TakeUserImagData(var resultCode: String? = null, var resultMsg: String? = null, var Image: String? = null, var imageId: String? = null, var imgFormat: String? = null)
    /*
      * @class SaveStandardPhotoData
      * @description    SaveStandardPhoto接口Json数据返回结构
      */
    data class SaveStandardPhotoData(var resultCode: String? = null, var resultMsg: String? = null)
}
