/*
 * Adds up frame and lag-frame counts from each FrameEvent and resets both to zero on every
 * gesture, markCrash and flush. The totals therefore cover only the frames since the latest of
 * those.
 */
package com.welvilio.sdk.view;

import com.welvilio.sdk.frame.FrameEvent;
import com.welvilio.sdk.gesture.GestureEvent;

/**
 * 自上次操作以来的帧数与卡顿帧数：操作后的流畅度
 */
final class ViewRecorder {
    private final ViewService service;
    private int frames;
    private int lagFrames;

    ViewRecorder(ViewService service) {
        this.service = service;
    }

    void handleAction(GestureEvent event) {
        frames = 0;
        lagFrames = 0;
    }

    void handleFrame(FrameEvent event) {
        frames += event.frames;
        lagFrames += event.lagFrames;
    }

    void markCrash(long elapsedRealtime, long timestamp) {
        flush();
    }

    void flush() {
        frames = 0;
        lagFrames = 0;
    }
}
