package com.welvilio.sdk.runtime;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler bound to the given looper. Its constructor is private, so only this class can create
 * one.
 */
public final class LooperHandler extends Handler {
    private LooperHandler(Looper looper) {
        super(looper);
    }
}
