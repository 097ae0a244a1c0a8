/* Stand-in for the imnjh ImagePicker library's LogUtils (not served). */
package com.imnjh.imagepicker.util;

import android.util.Log;

public class LogUtils {
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
