/*
 * Callback contract for receiving WebEvent objects, each wrapping a WebviewMessage.
 */
package com.welvilio.sdk.agent.engine.webview;

import com.welvilio.sdk.event.WebEvent;

public interface WebviewListener {

    void onWebviewEvent(WebEvent webEvent);
}
