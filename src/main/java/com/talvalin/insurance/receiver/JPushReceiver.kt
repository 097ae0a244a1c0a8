/*
 * Opens a web page when the user taps a push notification. The notification's extras JSON is
 * parsed into NotificationExtras, and WebViewActivity is started with a URL built from it. An
 * empty bizUrl leads to the message center page under EnvConfig.webUrl.
 */
package com.talvalin.insurance.receiver

import android.content.Context
import android.content.Intent
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.welvilio.sdk.agent.engine.external.GsonInstrumentation
import com.talvalin.insurance.appbase.EnvConfig
import com.talvalin.insurance.modules.appmain.activity.webview.WebViewActivity
import com.minofen.appbasemodule.utils.GsonUtil

/**
 * 极光推送消息接收器
 */
class JPushReceiver : JPushMessageReceiver() {

    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        super.onMessage(context, customMessage)
    }

    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        val notificationExtras = GsonInstrumentation.fromJson(
            GsonUtil.gson,
            message!!.notificationExtras,
            NotificationExtrasType().type
        ) as NotificationExtras
        if (notificationExtras.bizUrl.isEmpty()) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", EnvConfig.webUrl + "messageCenterHome")
            // This flag is needed because the activity is started from a receiver's Context, not
            // from an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context!!.startActivity(intent)
        } else {
            // The separator depends on whether bizUrl already has a query: "h/a?x=1" gives
            // "h/a?x=1&from=native&backUrl=" plus backUr, and "h/a" gives
            // "h/a?from=native&backUrl=" plus backUr.
            val url: String = if (notificationExtras.bizUrl.contains("?")) {
                notificationExtras.bizUrl + "&from=native&backUrl=" + notificationExtras.backUr
            } else {
                notificationExtras.bizUrl + "?from=native&backUrl=" + notificationExtras.backUr
            }
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context!!.startActivity(intent)
        }
    }

}
