/*
 * Keeps one named HandlerThread per name and hands out its Looper, restarting a name whose thread
 * has died. Every method except canPost is synchronized on the singleton, so two threads can't
 * start the same name at once.
 */
package com.welvilio.sdk.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.welvilio.sdk.runtime.NamedHandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * 探针各模块的工作线程，按名字登记
 */
public final class ThreadManager {

    private static final ThreadManager INSTANCE = new ThreadManager();

    private final Map<String, HandlerThread> threads = new HashMap<>();

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    private ThreadManager() {
    }

    public synchronized Looper startThread(String name) {
        HandlerThread thread = threads.get(name);
        if (thread == null || !thread.isAlive()) {
            thread = new NamedHandlerThread(name);
            thread.start();
            threads.put(name, thread);
        }
        // getLooper on a started HandlerThread waits until its looper is ready, so a live thread
        // gives a non-null result.
        return thread.getLooper();
    }

    public synchronized void stopThread(String name) {
        HandlerThread thread = threads.remove(name);
        if (thread != null) {
            // quitSafely lets messages already due run before the looper stops; delayed ones still
            // pending are dropped.
            thread.quitSafely();
        }
    }

    public synchronized Looper getLooper(String name) {
        HandlerThread thread = threads.get(name);
        return thread == null || !thread.isAlive() ? null : thread.getLooper();
    }

    public synchronized boolean isThreadAlive(String name, Handler handler) {
        HandlerThread thread = threads.get(name);
        // Also requires the handler to be bound to the current thread for that name, so a handler
        // built on a replaced thread reports false.
        return thread != null && thread.isAlive() && handler != null
                && handler.getLooper() == thread.getLooper();
    }

    public boolean canPost(String name, Handler handler) {
        return isThreadAlive(name, handler);
    }
}
