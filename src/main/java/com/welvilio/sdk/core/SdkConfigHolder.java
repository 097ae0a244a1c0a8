package com.welvilio.sdk.core;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.welvilio.sdk.net.NetStateManager;

/**
 * 探针运行时的公共配置
 */
public final class SdkConfigHolder {

    private SdkConfigHolder() {
    }

    /**
     * @return "WiFi"、"NaN"（无网络）或移动网络制式（如 "LTE"）
     */
    public static String getNetStandard() {
        NetworkInfo info = NetStateManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NaN";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WiFi";
        }
        String subtype = info.getSubtypeName();
        return TextUtils.isEmpty(subtype) ? "Mobile" : subtype;
    }
}
