/*
 * Wraps one WebviewMessage as the event passed to WebviewListener.onWebviewEvent.
 */
package com.welvilio.sdk.event;

import com.welvilio.sdk.bridge.WebviewMessage;

public class WebEvent {

    private final WebviewMessage data;

    public WebEvent(WebviewMessage data) {
        this.data = data;
    }

    public WebviewMessage getData() {
        return data;
    }
}
