/*
 * Runs on the looper it is given and routes queued messages to the action manager by their what
 * code. Code 1 carries a traced-method record, 2 a webview message and 3 an RnActionData record.
 */
package com.welvilio.sdk.action;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welvilio.sdk.bridge.WebviewMessage;
import com.welvilio.sdk.method.MethodData;

final class ActionHandler extends Handler {

    private ActionManager manager;

    ActionHandler(ActionManager actionManager, Looper looper){
        super(looper);
        this.manager = actionManager;
    }

    @Override
    public void handleMessage(Message message) {
        // A message without a payload is dropped before any cast, whatever its code.
        if (message.obj == null){
            return;
        }

        switch (message.what) {
            case 1:
                manager.handleMethodData((MethodData) message.obj);
                break;
            case 2:
                manager.reportWebviewAction((WebviewMessage) message.obj);
                break;
            case 3:
                manager.handleRnAction((RnActionReporter.RnActionData) message.obj);
            default:
                break;
        }
    }
}
