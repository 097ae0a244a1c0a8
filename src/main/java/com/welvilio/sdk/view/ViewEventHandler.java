/*
 * Runs on the looper it is given and routes each queued message by its what code to ViewService's
 * components, casting obj to the type that code carries. Gesture events go to four components in a
 * fixed order, lifecycle events to two, and every other code to a single component.
 */
package com.welvilio.sdk.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welvilio.sdk.appstate.AppState;
import com.welvilio.sdk.method.MethodData;
import com.welvilio.sdk.gesture.GestureEvent;
import com.welvilio.sdk.lifecycle.LifecycleEvent;
import com.welvilio.sdk.frame.FrameEvent;

final class ViewEventHandler
        extends Handler
{
    private ViewService service;

    /**
     * Keeps the service so the switch can reach its package-private component fields directly.
     */
    ViewEventHandler(ViewService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Messages without a payload are dropped here, so no component is ever handed null.
        if (msg.obj == null)
        {
            return;
        }
        // A what code with no matching case falls through the switch and is ignored.
        switch (msg.what)
        {
            // Each cast relies on ViewService pairing this code with a GestureEvent; another
            // payload type would throw ClassCastException on the looper thread.
            case ViewService.MSG_GESTURE:
                service.timeline.handleAction((GestureEvent)msg.obj);
                service.recorder.handleAction((GestureEvent)msg.obj);
                service.tracker.handleAction((GestureEvent)msg.obj);
                service.collector.handleAction((GestureEvent)msg.obj);
                break;

            case ViewService.MSG_LIFECYCLE:
                service.timeline.handleLifecycle((LifecycleEvent)msg.obj);
                service.tracker.handleLifecycle((LifecycleEvent)msg.obj);
                break;

            case ViewService.MSG_EXCEPTION:
                service.timeline.handleException((MethodData)msg.obj);
                break;

            case ViewService.MSG_FRAME:
                service.recorder.handleFrame((FrameEvent)msg.obj);
                break;

            case ViewService.MSG_LOG:
                service.dataStore.addEntry((ViewDataStore.ViewEventEntry)msg.obj);
                break;

            case ViewService.MSG_RENDER:
                service.reporter.handleRender((ViewReporter.ViewRenderData)msg.obj);
                break;

            case ViewService.MSG_APP_STATE:
                service.reporter.handleAppState((AppState)msg.obj);
                break;
        }
    }
}
