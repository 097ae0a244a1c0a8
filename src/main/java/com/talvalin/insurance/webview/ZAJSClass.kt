/*
 * Bridges JavaScript calls from a WebView page to the native app. Each method marked
 * @JavascriptInterface takes strings from the page, parses any JSON into ZAWebView data types with
 * Gson, and hands the result to webViewShareCallback. Most calls are wrapped in mHandler.post, so
 * the callback runs on the handler's thread; a few call the callback directly on the thread
 * WebView uses for JavaScript calls. The getters return values to the page synchronously. mHandler
 * must be assigned before any posting method is called, either through the two-argument
 * constructor or by setting the property.
 */
package com.talvalin.insurance.webview

import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import com.google.gson.reflect.TypeToken
import com.talvalin.insurance.webview.ZAWebView.ImageParam
import com.talvalin.insurance.webview.ZAWebView.JSParam
import com.talvalin.insurance.webview.ZAWebView.MenuItemData
import com.minofen.appbasemodule.utils.GsonUtil
import com.minofen.appbasemodule.utils.Utils
import com.minofen.appbasemodule.utils.ZALog
import com.minofen.appbasemodule.webview.LocalShareData
import org.json.JSONArray
import org.json.JSONException

/**
 * WebView calls JavaScript interface methods on its own background thread, not the UI thread.
 * Posting through mHandler moves the work onto the handler's Looper thread.
 */
class ZAJSClass : ZAJSInterface {

    /**
     * lateinit with no default value. A posting method called before assignment throws
     * UninitializedPropertyAccessException on the JavaScript bridge thread. The no-argument
     * constructor leaves it unassigned.
     */
    lateinit var mHandler: Handler
    /**
     * Posted lambdas read this property when the runnable runs, not when it is posted. A change
     * made in between is what the callback code sees.
     */
    var webViewShareCallback: ZAWebView.WebViewJavaScriptCallback? = null

    /**
     * 供js调用后返回原生的结果
     * @param type
     * @param data 返回的json数据
     */
    @JavascriptInterface
    override fun onJSInvokeResult(type: String?, data: String?) {
        Log.i(ZAWebView.TAG, "onJSInvokeResult\type = " + type + "\tdata = " + data)
        // Only data reaches the callback, passed to setWebviewTitle. type is used only in the log
        // line.
        mHandler.post {
            if (webViewShareCallback != null) {
                webViewShareCallback!!.setWebviewTitle(data)
            }
        }
    }

    /**
     * 供js设置Toolbar上的menu
     * @param menuData
     */
    @JavascriptInterface
    override fun setWebViewMenu(menuData: String?) {
        ZALog.e(ZAWebView.TAG, "menu data = $menuData")
        // A null string returns before Gson runs. For an empty string, Gson yields null, and the
        // data != null check below then skips the callback.
        if (menuData == null) {
            return
        }
        try {
            // Parses exactly one menu object. Malformed JSON throws a Gson exception, which the
            // catch below swallows after printing the stack trace.
            val data = GsonUtil.gson.fromJson(menuData, MenuItemData::class.java)
            if (webViewShareCallback != null && data != null) {
                // The single item is wrapped in a one-element array, so the same setter serves
                // both the single-menu and multi-menu entry points.
                mHandler.post { webViewShareCallback!!.setWebviewMenuItems(arrayOf(data)) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 设置多个menu项。多个menu用,隔开比如\{"url":"","title","参数","图标地址",
     * "MenuItemData.ATTACH_TYPE_APP_LOCAL_SHARE":\{"type":";1;3;","url":"",
     * "imageUrl":"","title":"","desc":"","iconUrl":"","callback":""\}\},
     * \{"url":"","title","参数","图标地址","MenuItemData.ATTACH_TYPE_APP_LOCAL_SHARE",
     * \{"type":";1;3;","url":"","imageUrl":"","title":"","desc":"","iconUrl":"",
     * "callback":""\}\}
     * @param menuDatas
     */
    @JavascriptInterface
    override fun setWebViewMenus(menuDatas: String?) {
        ZALog.e(ZAWebView.TAG, "menu data = $menuDatas")
        // TextUtils.isEmpty treats both null and "" as empty, so neither reaches Gson.
        if (TextUtils.isEmpty(menuDatas)) {
            return
        }
        try {
            // The anonymous TypeToken subclass keeps the generic List<MenuItemData> type at run
            // time. This lets Gson build MenuItemData elements rather than generic maps.
            val dataList = GsonUtil.getListFromJSON<MenuItemData>(menuDatas, object : TypeToken<List<MenuItemData>>() {

            }.type)
            if (dataList != null) {
                for (data in dataList) {
                    // Gson first fills attachData according to that field's declared type.
                    // Serializing it back to JSON and parsing it as LocalShareData replaces it
                    // with a typed LocalShareData before the list is handed on.
                    if (data.attachData != null) {
                        val gson = GsonUtil.gson.toJson(data.attachData)
                        val shareData = GsonUtil.gson.fromJson(gson, LocalShareData::class.java)
                        data.attachData = shareData

                    }
                }
            }
            // The post happens even when dataList is null; the null check inside the runnable then
            // makes it a no-op.
            mHandler.post {
                if (webViewShareCallback != null && dataList != null) {
                    webViewShareCallback!!.setWebviewMenuItems(
                            dataList.toTypedArray())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @JavascriptInterface
    override fun getuuID(): String {
        // The value is returned to the page synchronously on the bridge thread. With no callback
        // set, the elvis branch throws NullPointerException there instead of returning a string.
        return webViewShareCallback?.getuuID() ?: throw NullPointerException()
    }


    /**
     * 设置网页主题颜色
     *
     * @param themeDataContent
     */
    @JavascriptInterface
    override fun setWebviewTheme(themeDataContent: String?) {
        Log.i(ZAWebView.TAG, "setWebviewTheme\tthemeData = $themeDataContent")
        // Parsing runs on the calling thread before the post. Malformed JSON is not caught here,
        // unlike in the menu setters. A null string gives a null themeData, which is still
        // forwarded.
        val themeData = GsonUtil.gson.fromJson<ZAWebView.ThemeData>(themeDataContent, object : TypeToken<ZAWebView.ThemeData>() {

        }.type)
        mHandler.post { webViewShareCallback?.setWebviewTheme(themeData) }
    }

    /**
     * 设置标题
     *
     * @param themeContent
     */
    @JavascriptInterface
    override fun setActionBar(themeContent: String?) {
        Log.i(ZAWebView.TAG, "setActionBar\ttheme = $themeContent")
        // Same pattern as setWebviewTheme: parse first on the calling thread, with no try/catch,
        // then post the possibly null Theme.
        val theme = GsonUtil.gson.fromJson<ZAWebView.Theme>(themeContent, object : TypeToken<ZAWebView.Theme>() {

        }.type)
        mHandler.post { webViewShareCallback?.setActionBar(theme) }
    }

    /**
     * 隐藏搜索框
     *
     * @param hide
     */
    @JavascriptInterface
    override fun hideSearchBox(hide: Boolean) {
        mHandler.post { webViewShareCallback?.hideSearchBox(hide) }
    }

    @JavascriptInterface
    override fun showActionBarPanel(type: String?, show: Boolean) {
        ZALog.i(ZAWebView.TAG, "showActionBarPanel\ttype:$type\tshow:$show")
        mHandler.post { webViewShareCallback?.showActionBarPanel(type, show) }
    }

    @JavascriptInterface
    override fun setActionBarBackItem(content: String?) {
        ZALog.e(ZAWebView.TAG, "setActionBarBackItem = " + content)
        // Content that Utils.isEmpty reports as empty is dropped before parsing, so no post is
        // made.
        if (Utils.isEmpty(content)) {
            return
        }
        val data = GsonUtil.gson.fromJson(content, MenuItemData::class.java)
        mHandler.post { webViewShareCallback?.setActionBarBackItem(data) }
    }

    @JavascriptInterface
    override fun requestOccupationDicItem() {
        mHandler.post { webViewShareCallback?.requestOccupationDicItem() }
    }

    /**
     * 关闭webview
     * @param type
     */
    @JavascriptInterface
    override fun closeWebview(type: String?) {
        Log.d("webview", "closeWebview: " + type)
        // A null type is ignored entirely; only non-null values are posted to closeWebview.
        if (type != null) {
            mHandler.post { webViewShareCallback?.closeWebview(type) }
        }
    }

    /**
     * 打开新窗口
     * @param url 新窗口的链接
     */
    @JavascriptInterface
    override fun openNewWindow(url: String?) {
        // Not posted. openNewWindow runs directly on the JavaScript bridge thread, and only when
        // both url and the callback are present.
        if (url != null && webViewShareCallback != null) {
            webViewShareCallback!!.openNewWindow(url)
        }
    }

    /**
     * 调用短信发送
     * @param mobileListStr 收信人号码
     * @param message 信息
     */
    @JavascriptInterface
    override fun sendSms(mobileListStr: String?, message: String?) {
        try {
            // The argument must be a JSON array string. For example, ["13800000000","13900000000"]
            // yields a two-element array. A JSONException from malformed input is caught and
            // printed, and nothing is sent.
            val mobileArray = JSONArray(mobileListStr)
            // optString converts each element to its string form, so numeric entries become their
            // string forms. The fallback "" is used when no value is found at that index.
            val mobileList = Array<String>(mobileArray.length()) { it -> mobileArray.optString(it, "") }
            if (webViewShareCallback != null) {
                // sendSms is invoked on the bridge thread, without going through mHandler.
                webViewShareCallback!!.sendSms(mobileList, message)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * 跳转到登录页面
     */
    @JavascriptInterface
    override fun login() {
        mHandler.post { if (webViewShareCallback != null) webViewShareCallback!!.login() }
    }

    /**
     * 退登
     */
    @JavascriptInterface
    override fun logout() {
        mHandler.post { webViewShareCallback?.logout() }
    }

    /**
     * 返回app的用户信息
     */
    @JavascriptInterface
    override fun getUserInfo(callback: String?) {
        Log.d("webview", "getUserInfo: " + callback)
        mHandler.post { webViewShareCallback!!.getUserInfo(callback) }
    }

    /**
     * 返回app的设备信息
     */
    @JavascriptInterface
    override fun getDeviceInfo(callback: String?) {
        mHandler.post { webViewShareCallback!!.getDeviceInfo(callback) }
    }

    /**
     * 读取角标数量
     * @return 角标数量
     */
    @JavascriptInterface
    override fun getApplicationIconBadgeNumber(): String {
        // Synchronous getter with the same rule as getuuID: a missing callback makes it throw
        // NullPointerException rather than return a value.
        return webViewShareCallback?.getApplicationIconBadgeNumber() ?: throw NullPointerException()
    }

    /**
     * 设置角标数量
     * @param number 角标数量
     */
    @JavascriptInterface
    override fun setApplicationIconBadgeNumber(number: String?) {
        // The badge number is forwarded as the raw string from the page; no numeric parsing
        // happens here.
        mHandler.post { if (webViewShareCallback != null) webViewShareCallback!!.setApplicationIconBadgeNumber(number) }
    }

    /**
     * 设置tag与别名
     * @param params json字符串,根据用户与业务设置具体的参数
     */
    @JavascriptInterface
    override fun setAlias(params: String?) {
        // Unlike setWebviewTheme, the JSON is parsed inside the posted runnable, so parsing and
        // any parse exception happen on the handler's thread. Parsing also happens only when a
        // callback is present.
        mHandler.post {
            if (webViewShareCallback != null) {
                webViewShareCallback!!.setAlias(
                        GsonUtil.gson
                                .fromJson(params, ZAWebView.AliasBean::class.java))
            }
        }
    }

    /**
     * 停止推送
     */
    @JavascriptInterface
    override fun stopPush() {
        mHandler.post { if (webViewShareCallback != null) webViewShareCallback!!.stopPush() }
    }

    /**
     * 检查是否停止推送
     * @return 停止态与恢复态，true表示停止，false表示推送
     */
    @JavascriptInterface
    override fun isPushStopped(): String {
        // The returned string comes straight from the callback. Per the doc above, it reads true
        // when push is stopped and false otherwise.
        return webViewShareCallback?.isPushStopped() ?: throw NullPointerException()
    }

    /**
     * app继续推送
     */
    @JavascriptInterface
    override fun resumePush() {
        Log.d("aaaaaaa", "resumePush: aaaaa")
        mHandler.post { webViewShareCallback?.resumePush() }
    }

    /**
     * 清除tag与别名
     */
    @JavascriptInterface
    override fun cleanTags() {
        mHandler.post { if (webViewShareCallback != null) webViewShareCallback!!.cleanTags() }
    }

    /**
     * 返回app的经纬度
     */
    @JavascriptInterface
    override fun getCurrentPosition(callback: String?) {
        mHandler.post { webViewShareCallback?.getCurrentPosition(callback) }
    }

    /**
     * 返回推送的注册id
     * @return 注册id
     */
    @JavascriptInterface
    override fun getRegistrationID(): String {
        // Synchronous getter following the same null-callback rule as the other getters.
        return webViewShareCallback?.getRegistrationID() ?: throw NullPointerException()
    }

    /**
     * 调用init接口
     */
    @JavascriptInterface
    override fun init() {
        mHandler.post { webViewShareCallback?.init() }
    }

    /**
     * 拨打电话
     * @param number 电话号码
     */
    @JavascriptInterface
    override fun phoneCall(number :String?) {
        mHandler.post { webViewShareCallback?.phoneCall(number) }
    }

    /**
     * 调起客户端打开设置界面
     */
    @JavascriptInterface
    override fun openPushSetting() {
        mHandler.post { webViewShareCallback?.openPushSetting() }
    }

    /**
     * 返回app的版本号
     */
    @JavascriptInterface
    override fun getCurrentVersionName(callback: String?) {
        mHandler.post { webViewShareCallback?.getCurrentVersionName(callback) }
    }

    /**
     * 原生图片拍摄
     */
    @JavascriptInterface
    override fun takeUserImag(callback: String?) {
        mHandler.post { webViewShareCallback?.takeUserImag(callback) }
    }

    /**
     * 获取标准影像数据
     */
    @JavascriptInterface
    override fun getStandardImageInfo(params: String?) {
        Log.d("webview", "getStandardImageInfo: $params")
        // Parsing is done on the bridge thread, before posting, with no exception handling around
        // it.
        val param = GsonUtil.gson.fromJson(params, JSParam::class.java)
        mHandler.post { webViewShareCallback!!.getStandardImageInfo(param) }
    }

    /**
     * 获取基本信息
     */
    @JavascriptInterface
    override fun getBaseMessage(callback: String?) {
        mHandler.post { webViewShareCallback?.getBaseMessage(callback) }
    }

    /**
     * 存储带有水印的标准照
     */
    @JavascriptInterface
    override fun saveStandardPhoto(params: String?) {
        // Same shape as getStandardImageInfo: parse JSParam on the calling thread, then post. The
        // safe call skips the work when there is no callback.
        val param = GsonUtil.gson.fromJson(params, JSParam::class.java)
        mHandler.post { webViewShareCallback?.saveStandardPhoto(param) }
    }

    /**
     * 人脸识别
     */
    @JavascriptInterface
    override fun takeFaceCompare(params: String?) {
        // The parsed JSParam is handed to takeFaceCompare on the handler thread; a null params
        // string yields a null param.
        val param = GsonUtil.gson.fromJson(params, JSParam::class.java)
        mHandler.post { webViewShareCallback?.takeFaceCompare(param) }
    }

    /**
     * app中显示toast
     *
     * @param params 信息文本
     */
    @JavascriptInterface
    override fun showToast(params: String?) {
        mHandler.post { webViewShareCallback?.showToast(params) }
    }

    /**
     * 返回客户端首页
     */
    @JavascriptInterface
    override fun gotoMain() {
        mHandler.post { webViewShareCallback?.gotoMain() }
    }

    /**
     * 客户端无密码登录
     * @param callback 账号登录或者首次无密码登录的回调
     * @param name 账号密码登录的回调
     */
    @JavascriptInterface
    override fun faceRecognize(callback: String?, name: String?) {
        mHandler.post { webViewShareCallback?.faceRecognize(callback, name) }
    }

    /**
     * 原生图片拍摄上传
     */
    @JavascriptInterface
    override fun takeUploadedUserImage(params: String?) {
        mHandler.post { webViewShareCallback?.takeUploadedUserImage(params) }
    }

    /**
     * 银行卡识别
     */
    @JavascriptInterface
    override fun ocrBankCard(params: String?) {
        mHandler.post { webViewShareCallback?.ocrBankCard(params) }
    }

    /**
     * 身份证识别
     */
    @JavascriptInterface
    override fun ocrIdCard(callback: String?) {
        mHandler.post { webViewShareCallback?.ocrIdCard(callback) }
    }

    @JavascriptInterface
    override fun getDicDataByType(type: String?, callback: String?) {
        ZALog.d(ZAWebView.TAG,
                "getdic data type = $type webViewShareCallback = $webViewShareCallback")
        // The log line records the callback reference at call time. The posted lambda reads the
        // property again when it runs.
        mHandler.post { webViewShareCallback?.getDicDataByType(type, callback) }
    }

    @JavascriptInterface
    override fun getDicItemByValue(type: String?, key: String?, callback: String?) {
        mHandler.post { webViewShareCallback?.getDicItemByValue(type, key, callback) }
    }

    /**
     * 拍照后裁剪图片
     *
     * @param params
     */
    @JavascriptInterface
    override fun takeUserImage(params: String?) {
        // A null or empty params string makes Gson return null, and the elvis return then skips
        // the call.
        val param = GsonUtil.gson.fromJson(params, ImageParam::class.java) ?: return
        mHandler.post {
            // Only the exact string "Y" counts as true. For example,
            // {"onlyCamera":"Y","isCut":"y","width":-5,"height":300} becomes takeUserImage(true,
            // false, 0, 300). Negative sizes are clamped to 0.
            webViewShareCallback?.takeUserImage("Y" == param.onlyCamera, "Y" == param.isCut,
                    if (param.width >= 0) param.width else 0, if (param.height >= 0) param.height else 0)
        }

    }

    @JavascriptInterface
    override fun takeUserImageMultiple(count: Int) {
        ZALog.i("dev_user", "takeUserImageMultiple\tcount:$count")
        // Not posted. takeUserImageMultiple runs on the JavaScript bridge thread with the count
        // passed through unchanged.
        if (webViewShareCallback != null) {
            webViewShareCallback!!.takeUserImageMultiple(count)
        }
    }

    /**
     * 控制显示或者隐藏ActionBar
     * @param show true表示显示，false表示隐藏
     */
    @JavascriptInterface
    override fun showActionBar(show: Boolean) {
        ZALog.d(ZAWebView.TAG, "showActionBar = $show")
        // The callback is checked before posting, so no runnable is queued when none is set.
        if (webViewShareCallback != null) {
            mHandler.post { webViewShareCallback!!.showActionBar(show) }
        }
    }

    /**
     * 挂起app中下载图片的弹框
     */
    @JavascriptInterface
    override fun showAppLocalProgress(show: Boolean) {
        if (webViewShareCallback != null) {
            mHandler.post { webViewShareCallback!!.showAppLocalProgress(show) }
        }
    }

    /**
     * 供JS设置app中分享置的
     * @param type
     * @param url
     * @param imageUrl
     * @param title
     * @param desc
     * @param callback
     * @param iconUrl
     */
    @JavascriptInterface
    override fun setAppLocalShareData(type: String?, url: String?, imageUrl: String?, title: String?, desc: String?, callback: String?, iconUrl: String?) {
        ZALog.e(ZAWebView.TAG,
                "setAppLocalShareData share type = " + type + " image url = " + imageUrl +
                        " result = " + callback + "title" + title + "desc" + desc + "iconUrl" + iconUrl)
        // When no callback is set, no LocalShareData is built and nothing is posted.
        if (webViewShareCallback != null) {
            val shareData = LocalShareData()
            // The type string is reduced to single-digit share types by convertType. For example,
            // ";1;3;" becomes [1, 3].
            shareData.typeSet = convertType(type)
            shareData.url = url
            shareData.imageUrl = imageUrl
            shareData.title = title
            shareData.desc = desc
            shareData.callback = callback
            shareData.iconUrl = iconUrl
            mHandler.post { webViewShareCallback!!.setAppLocalShareData(shareData) }
        }
    }

    /**
     * 在app中显示分享界面
     * @param typeStr 以;分隔的分享类型
     * @param url
     * @param imageUrl
     * @param title
     * @param desc
     * @param callback
     */
    @JavascriptInterface
    override fun appLocalShare(typeStr: String?, url: String?, imageUrl: String?, title: String?, desc: String?, callback: String?) {
        ZALog.e(ZAWebView.TAG,
                "appLocalShare share type = " + typeStr + "\nurl = " + url + "\nimageUrl = " + imageUrl +
                        "\ntitle = " + title + "\ndesc = " + desc + "\nresult = " + callback)
        // Unlike setAppLocalShareData, the share data is built and posted whether or not a
        // callback is set, and iconUrl is not filled here.
        val localShareData = LocalShareData()
        localShareData.typeSet = convertType(typeStr)
        localShareData.url = url
        localShareData.imageUrl = imageUrl
        localShareData.title = title
        localShareData.desc = desc
        localShareData.callback = callback
        mHandler.post {
            webViewShareCallback!!.appLocalShare(localShareData)
        }
    }

    @JavascriptInterface
    override fun savePictureToAlbum(pictureStr: String?) {
        // Runs directly on the bridge thread; the picture string is passed through without
        // decoding.
        if (webViewShareCallback != null) {
            webViewShareCallback!!.savePictureToAlbum(pictureStr)
        }
    }

    // 将";"分隔的类型串转为数字数组，只保留单个数字的项
    private fun convertType(type: String?): IntArray? {
        // Splitting on ";" keeps empty pieces between separators. For example, ";1;3;" splits into
        // "", "1", "3", "".
        val typesStr = type?.split(";".toRegex())?.toTypedArray()
        var musicTypes: IntArray? = null
        if (typesStr != null) {
            // matches requires the whole piece to be one digit, so "" and "12" are dropped. For
            // ";1;12;3;" the result is [1, 3]. An empty input string gives an empty array, and
            // only a null input gives null.
            val types = typesStr.filter { it.matches("\\d".toRegex()) }.map { Integer.parseInt(it) }
            musicTypes = types.toIntArray()
        }
        return musicTypes
    }

    /**
     * Leaves mHandler unassigned and the callback null. The caller must set mHandler before the
     * page invokes any posting method.
     */
    constructor() : super() {}

    /**
     * Stores the handler that every posted call runs on, and the callback that receives all
     * forwarded calls.
     */
    constructor(mHandler: Handler, webViewShareCallback: ZAWebView.WebViewJavaScriptCallback?) : super() {
        this.mHandler = mHandler
        this.webViewShareCallback = webViewShareCallback
    }

}
