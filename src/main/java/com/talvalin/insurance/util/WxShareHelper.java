/*
 * Shares web pages and mini programs through IWXAPI. getInstance keeps one static helper but
 * rebuilds its API on every call: it unregisters the previous API, stores the new context, then
 * creates and registers a fresh API with the app id from EnvConfig. Both share methods pass their
 * payload to sendMessage, which wraps it in a WXMediaMessage, fills in title, description and
 * thumbnail only when they are non-null, and sends a request stamped with the current time.
 */
package com.talvalin.insurance.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.talvalin.insurance.appbase.EnvConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WxShareHelper {
    private Context context;
    private IWXAPI api;
    /**
     * The field is public and stays null until the first getInstance call.
     */
    public static WxShareHelper instance;

    public static String shareTag;

    static {
        shareTag = "";
    }

    public static WxShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WxShareHelper();
        }

        if (instance.api != null) {
            instance.api.unregisterApp();
        }

        // The helper keeps whichever context was passed most recently until the next getInstance
        // call replaces it.
        instance.context = context;
        instance.register();

        return instance;
    }

    private void register() {
        api = WXAPIFactory.createWXAPI(context, EnvConfig.setting("wechat.appId"), true);
        api.registerApp(EnvConfig.setting("wechat.appId"));
    }

    /**
     * 分享网页
     *
     */
    public boolean shareWebpage(String url, String title, Bitmap bitmap, String text, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        // The text argument becomes the message description.
        return sendMessage(webpage, title, bitmap, text, scene);
    }

    /**
     * 发送消息。
     * @param media 具体的媒体
     * @param title 标题
     * @param thumb 缩略图
     * @param description 描述
     * @param scene 分享场景，如{@link SendMessageToWX.Req#WXSceneSession}
     * @return
     */
    private boolean sendMessage(WXMediaMessage.IMediaObject media, String title, Bitmap thumb, String description, int scene) {
        WXMediaMessage message = new WXMediaMessage(media);
        if (title != null) {
            message.title = title;
        }

        if (description != null) {
            message.description = description;
        }

        if (thumb != null) {
            // bitmapToBytes is told to recycle, so the caller's bitmap can no longer be drawn
            // after sharing.
            message.thumbData = bitmapToBytes(thumb, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current millisecond time, so two requests in the same
        // millisecond share an id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = scene;
        return api.sendReq(req);
    }

    private byte[] bitmapToBytes(Bitmap bitmap, boolean targetRecycled) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The thumbnail is encoded as lossless PNG at full size with no scaling. It is recycled
        // only after compress has read it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (targetRecycled) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 小程序分享
     *
     */
    public boolean shareMiniProgram(String url, String content, String title, Bitmap bitmap, String text, int scene) {
        // url fills webpageUrl, content becomes the path inside the mini program, and userName is
        // a fixed literal.
        WXMiniProgramObject wxMiniProgramObject = new WXMiniProgramObject();
        wxMiniProgramObject.webpageUrl = url;

        wxMiniProgramObject.userName = "YOUR_MINI_PROGRAM_ID";
        wxMiniProgramObject.path = content;

        return sendMessage(wxMiniProgramObject, title, bitmap, text, scene);
    }
}
