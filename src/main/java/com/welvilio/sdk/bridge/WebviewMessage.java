/*
 * Immutable holder for a payload string sent from a WebView page.
 */
package com.welvilio.sdk.bridge;

/**
 * WebView 页面传给探针的消息，payload 为 JSON
 */
public class WebviewMessage {

    private final String payload;

    public WebviewMessage(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }
}
