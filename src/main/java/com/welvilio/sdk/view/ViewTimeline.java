/*
 * Turns gestures, lifecycle calls, exceptions and crash marks into one-line strings that lead with
 * a timestamp. They are kept in a deque capped at 50 that drops the oldest first, and start clears
 * it.
 */
package com.welvilio.sdk.view;

import com.welvilio.sdk.gesture.GestureEvent;
import com.welvilio.sdk.lifecycle.LifecycleEvent;
import com.welvilio.sdk.method.MethodData;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 本次会话最近发生的操作、生命周期与异常（最多 50 条），崩溃时记下崩溃时刻
 */
final class ViewTimeline {
    private static final int MAX_ENTRIES = 50;
    private final ViewService service;
    private final Deque<String> entries = new ArrayDeque<>();

    ViewTimeline(ViewService service) {
        this.service = service;
    }

    private void add(String entry) {
        if (entries.size() >= MAX_ENTRIES) {
            entries.removeFirst();
        }
        entries.addLast(entry);
    }

    void handleAction(GestureEvent event) {
        add(event.data.getMethodTimeStamp() + " action " + event.data.getViewName() + " " + event.data.getTag());
    }

    void handleLifecycle(LifecycleEvent event) {
        // A start of method onResume on page Main at timestamp 1700 is stored as "1700
        // Main.onResume start".
        add(event.data.getMethodTimeStamp() + " " + event.getPageName() + "." + event.data.getMethodName()
                + (event.isStart() ? " start" : " end"));
    }

    void handleException(MethodData data) {
        add(data.getMethodTimeStamp() + " exception " + data.getMethodName() + " " + data.getExtraMessage());
    }

    void markCrash(long elapsedRealtime, long timestamp) {
        // Here the wall-clock timestamp leads and the elapsed-realtime value follows "crash at".
        add(timestamp + " crash at " + elapsedRealtime);
    }

    void start() {
        entries.clear();
    }
}
