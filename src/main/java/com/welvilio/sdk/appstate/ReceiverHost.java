/*
 * Owns a screen-off receiver and one shared StateInfo that it updates and passes to an
 * EventListener.
 */
package com.welvilio.sdk.appstate;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 熄屏：StateReceiver 收到 ACTION_SCREEN_OFF 时记下熄屏、应用已不在前台，交给 EventListener
 */
final class ReceiverHost {
    private final StateInfo stateInfo = new StateInfo();
    private final StateReceiver receiver = new StateReceiver(this);
    private final EventListener listener;

    ReceiverHost(EventListener listener) {
        this.listener = listener;
    }

    void register(Context context) {
        // register and unregister must pair on the same context. Unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    void unregister(Context context) {
        context.unregisterReceiver(receiver);
    }

    /**
     * Only records the flag; of the two setters, only setForeground notifies, so the listener sees
     * this flag with the next setForeground call.
     */
    void setScreenOff(boolean screenOff) {
        stateInfo.screenOff = screenOff;
    }

    void setForeground(boolean foreground) {
        stateInfo.foreground = foreground;
        listener.handle(stateInfo);
    }
}
