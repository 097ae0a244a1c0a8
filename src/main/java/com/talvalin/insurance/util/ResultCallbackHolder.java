/*
 * Holds a single static result callback that fires once. setCallback replaces any earlier
 * callback, and invokeCallback delivers the result and then clears it, so later calls do nothing
 * until a new callback is set.
 */
package com.talvalin.insurance.util;

import java.lang.ref.WeakReference;

public class ResultCallbackHolder {
    private static WeakReference<ResultCallback> callbackRef;
    private static ResultCallback callback;


    public static void setCallback(ResultCallback cb) {
        callback = cb;
    }

    public static void clearCallback() {
        if (callbackRef != null) {
            callbackRef.clear();
        }
        callback = null;
    }

    public static void invokeCallback(int requestCode, String data) {
        if(callback != null){
            callback.onResult(requestCode, data);
        }
        // Clearing runs after onResult, so a callback registered from inside onResult is dropped
        // too.
        clearCallback();
    }

    public interface ResultCallback {
        void onResult(int requestCode, String data);
    }
}
