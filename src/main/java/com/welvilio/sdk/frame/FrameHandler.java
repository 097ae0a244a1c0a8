/*
 * Runs on the given Looper and turns messages into FrameTracker calls: what 0 sends a frame time
 * to onFrame, 1 starts a window, 2 resets.
 */
package com.welvilio.sdk.frame;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class FrameHandler extends Handler {
    private FrameTracker tracker;

    FrameHandler(FrameTracker tracker,Looper looper) {
        super(looper);
        this.tracker = tracker;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Messages with no obj are dropped, even a reset, which does not use the value.
        if (msg.obj == null) {
            return;
        }
        switch (msg.what) {
            case 0:
                tracker.onFrame((long) msg.obj);
                break;
            case 1:
                tracker.startWindow((Long) msg.obj);
                break;

            case 2:
                tracker.reset();
                break;
        }
    }
}
