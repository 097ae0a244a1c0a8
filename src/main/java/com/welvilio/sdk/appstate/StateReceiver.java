/*
 * Broadcast receiver that, for any intent it receives, tells its ReceiverHost the screen is off
 * and the app is not in the foreground.
 */
package com.welvilio.sdk.appstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StateReceiver extends BroadcastReceiver {
    private ReceiverHost host;

    StateReceiver(ReceiverHost receiverHost) {
        this.host = receiverHost;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.host.setScreenOff(true);
        this.host.setForeground(false);
    }
}
