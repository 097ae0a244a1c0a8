/*
 * Static time and network helpers: wall-clock and since-boot readings, conversion of negative
 * since-boot values to wall time, and a label for the active network.
 */
package com.welvilio.sdk.core;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import com.welvilio.sdk.net.NetStateManager;

/**
 * 探针运行时的公共配置
 */
public final class SdkConfigHolder {

    /** 开机时刻的墙上时间（毫秒）：开机后时长加上它即为墙上时间 */
    private static final long BOOT_TIME = System.currentTimeMillis() - SystemClock.elapsedRealtime();

    private SdkConfigHolder() {
    }

    /** 当前时间（毫秒） */
    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** 开机后时长（毫秒） */
    public static long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /** 当前时间戳（毫秒）：以设备时钟为准，不为负 */
    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /** 未校准的时间（开机后时长的相反数）换成时间戳，已是时间戳的原样返回 */
    public static long correctTime(long time) {
        // A negative time t is read as minus a since-boot value, so BOOT_TIME - t adds it back:
        // with BOOT_TIME 1,000,000 and t = -5,000 the result is 1,005,000. BOOT_TIME is fixed at
        // class load, so a wall clock changed since then shifts the result.
        return time < 0 ? BOOT_TIME - time : time;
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
        // A connected mobile network with no subtype name reports "Mobile".
        return TextUtils.isEmpty(subtype) ? "Mobile" : subtype;
    }
}
