package com.welvilio.sdk.frame;

import android.view.Choreographer;

final class ChoreographerFrameCallback implements Choreographer.FrameCallback {
    private FrameTracker tracker;

    ChoreographerFrameCallback(FrameTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        FrameTracker.access$4000(tracker, frameTimeNanos, 0L);
    }
}
