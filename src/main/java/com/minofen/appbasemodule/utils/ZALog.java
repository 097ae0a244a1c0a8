/*
 * Thin wrappers over android.util.Log; the one-argument forms use the fixed tag ZALog, and
 * String.valueOf logs a null message as "null".
 */
package com.minofen.appbasemodule.utils;

import android.util.Log;

/**
 * 模块日志
 */
public class ZALog {

    private static final String TAG = "ZALog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
