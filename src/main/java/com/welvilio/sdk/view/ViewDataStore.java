/*
 * Keeps page log entries in insertion order and drops the oldest once 200 are held, so the 201st
 * add removes the first; flush empties the list.
 */
package com.welvilio.sdk.view;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面日志条目（最多 200 条）
 */
final class ViewDataStore {
    private static final int MAX_ENTRIES = 200;
    private final ViewService service;
    private final List<ViewEventEntry> entries = new ArrayList<>();

    ViewDataStore(ViewService service) {
        this.service = service;
    }

    void addEntry(ViewEventEntry entry) {
        if (entries.size() >= MAX_ENTRIES) {
            entries.remove(0);
        }
        entries.add(entry);
    }

    void flush() {
        entries.clear();
    }

    static final class ViewEventEntry {
        boolean isCrash;
        String eventId;
        long elapsedRealtime;
        long timestamp;
        String key;
        String value;
    }
}
