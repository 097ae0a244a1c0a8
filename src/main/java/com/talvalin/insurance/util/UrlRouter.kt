/*
 * Opens a URL in WebViewActivity, passing it as the "url" extra. The three top-level functions and
 * UrlOpener.open all forward to UrlOpener.openUrl with no params. openUrl ignores a null or empty
 * URL, adds each param pair as a string extra, and adds FLAG_ACTIVITY_NEW_TASK when the context is
 * not an Activity.
 */
package com.talvalin.insurance.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.talvalin.insurance.modules.appmain.activity.webview.WebViewActivity

/**
 * 页面跳转：网址在应用的网页容器 WebViewActivity 中打开（extra url）
 */
object UrlRouter {

    fun open(context: Context, url: String?) = UrlOpener.openUrl(context, url)

    fun openUrl(context: Context, url: String?) = UrlOpener.openUrl(context, url)

    fun openWebView(context: Context, url: String?) = UrlOpener.openUrl(context, url)

    object UrlOpener {

        /**
         * @param params 额外参数，作为 extra 交给网页容器（如 webview_title、showclose）
         */
        @JvmStatic
        @JvmOverloads
        fun openUrl(context: Context, url: String?, params: Array<out Pair<*, *>>? = null) {
            if (url.isNullOrEmpty()) {
                return
            }
            val intent = Intent(context, WebViewActivity::class.java).putExtra("url", url)
            // Keys and values become strings through toString; a null value is stored as a null
            // String extra.
            params?.forEach { intent.putExtra(it.first.toString(), it.second?.toString()) }
            // Starting an activity from a non-Activity context, such as the Application, requires
            // a new task, otherwise startActivity throws.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun open(context: Context, url: String?) = openUrl(context, url)

        // True when at least one activity can handle the intent under default-category matching.
        @JvmStatic
        fun isIntentAvailable(context: Context, intent: Intent): Boolean =
            context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()
    }
}
