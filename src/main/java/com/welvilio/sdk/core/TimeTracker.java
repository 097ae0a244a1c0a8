/*
 * Measures time since the instance was created, on the steady since-boot clock, so changes to the
 * wall clock don't affect it.
 */
package com.welvilio.sdk.core;

import android.os.SystemClock;

/**
 * 探针启动以来的时长
 */
public final class TimeTracker {
    private final long startElapsed = SystemClock.elapsedRealtime();

    /** 启动时长（毫秒） */
    public long getElapsedTime() {
        return SystemClock.elapsedRealtime() - startElapsed;
    }
}
