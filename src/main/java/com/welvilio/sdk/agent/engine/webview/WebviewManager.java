/*
 * Process-wide registry of WebviewListener objects kept in a copy-on-write list, so it can be read
 * while listeners are added or removed.
 */
package com.welvilio.sdk.agent.engine.webview;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * WebView 事件的监听者登记
 */
public final class WebviewManager {

    private static final WebviewManager INSTANCE = new WebviewManager();

    private final List<WebviewListener> listeners = new CopyOnWriteArrayList<>();

    public static WebviewManager getInstance() {
        return INSTANCE;
    }

    public void addListener(WebviewListener listener) {
        // Null and already-registered listeners are ignored, so each listener appears at most
        // once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(WebviewListener listener) {
        listeners.remove(listener);
    }
}
