/*
 * Counts, per view name, gesture events whose method status is 1 in an in-memory map; markCrash
 * and flush both empty it. String.valueOf turns a null view name into the key "null".
 */
package com.welvilio.sdk.view;

import com.welvilio.sdk.gesture.GestureEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 各页面上的点击次数（以点击结束计）
 */
final class ViewCollector {
    private final ViewService service;
    private final Map<String, Integer> taps = new HashMap<>();

    ViewCollector(ViewService service) {
        this.service = service;
    }

    void handleAction(GestureEvent event) {
        if (event.data.getMethodStatus() == 1) {
            taps.merge(String.valueOf(event.data.getViewName()), 1, Integer::sum);
        }
    }

    void markCrash(long elapsedRealtime, long timestamp) {
        taps.clear();
    }

    void flush() {
        taps.clear();
    }
}
