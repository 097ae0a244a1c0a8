/*
 * Passes each Choreographer frame time to FrameTracker.postFrame, with 0 as the second argument.
 */
package com.welvilio.sdk.frame;

import android.view.Choreographer;

final class ChoreographerFrameCallback implements Choreographer.FrameCallback {
    private FrameTracker tracker;

    ChoreographerFrameCallback(FrameTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        tracker.postFrame(frameTimeNanos, 0L);
    }
}
