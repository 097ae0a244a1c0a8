/*
 * Offers WeChat share targets in a list dialog and sends the shared page once one is picked. show
 * builds matching lists of names and scenes filtered by data.typeSet, and the list index maps a
 * pick back to both. share records the chosen name in the static channel and downloads the image
 * if there is one. send then scales it to 100 by 100 and passes the page and thumbnail to
 * WxShareHelper.
 */
package com.talvalin.insurance.widget.share;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.minofen.appbasemodule.download.ImageManager;
import com.minofen.appbasemodule.webview.LocalShareData;
import com.talvalin.insurance.util.WxShareHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享渠道选择：微信好友（typeSet 含 1）、朋友圈（含 2），未指定时两者都有；选中后以网页形式分享到微信
 */
public class ShareChannel {

    /** 最近一次选择的渠道，微信返回结果时带回页面 */
    public static String channel = "";

    private final Context context;
    private final LocalShareData data;

    public ShareChannel(Context context, LocalShareData data) {
        this.context = context;
        this.data = data;
    }

    public void show() {
        final List<String> names = new ArrayList<>();
        final List<Integer> scenes = new ArrayList<>();
        // Example: a typeSet of {2} yields only the timeline entry at index 0, so a pick of 0 maps
        // to WXSceneTimeline.
        if (allows(1)) {
            names.add("微信好友");
            scenes.add(SendMessageToWX.Req.WXSceneSession);
        }
        if (allows(2)) {
            names.add("朋友圈");
            scenes.add(SendMessageToWX.Req.WXSceneTimeline);
        }
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(names.toArray(new String[0]), (dialog, which) -> share(names.get(which), scenes.get(which)))
                .setNegativeButton("取消", null)
                .show();
    }

    private boolean allows(int type) {
        // A null or empty typeSet allows every type; otherwise only listed values pass, and a
        // typeSet with neither 1 nor 2 leaves the dialog with no items.
        if (data.typeSet == null || data.typeSet.length == 0) {
            return true;
        }
        for (int t : data.typeSet) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    private void share(String name, final int scene) {
        channel = name;
        if (TextUtils.isEmpty(data.imageUrl)) {
            send(null, scene);
            return;
        }
        // A failed download still sends the share, just without a thumbnail.
        ImageManager.instance().startDownloadImage(0, data.imageUrl, null,
                (url, success, image, extraData) -> send(success ? image : null, scene));
    }

    private void send(Bitmap image, int scene) {
        // Scaled with filtering to a fixed 100 by 100, ignoring the aspect ratio.
        Bitmap thumb = image == null ? null : Bitmap.createScaledBitmap(image, 100, 100, true);
        WxShareHelper.getInstance(context).shareWebpage(data.url, data.title, thumb, data.desc, scene);
    }
}
