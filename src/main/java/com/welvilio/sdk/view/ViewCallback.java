/*
 * Declares the hooks a view component exposes: reset, per-event handlers for frames, lifecycle,
 * gestures, app state, exceptions and render data, and crash marking with a boot-relative time and
 * a wall-clock time.
 */
package com.welvilio.sdk.view;

import com.welvilio.sdk.appstate.AppState;
import com.welvilio.sdk.method.MethodData;
import com.welvilio.sdk.gesture.GestureEvent;
import com.welvilio.sdk.lifecycle.LifecycleEvent;
import com.welvilio.sdk.frame.FrameEvent;

public interface ViewCallback {
    void reset();

    void handleFrame(FrameEvent event);

    void handleLifecycle(LifecycleEvent event);

    void handleAction(GestureEvent event);

    void handleAppState(AppState state);

    void handleException(MethodData data);

    void handleRender(ViewReporter.ViewRenderData data);

    void markCrash(long bootTime, long wallClock);
}
