package com.welvilio.sdk.runtime;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each holder class creates its pool on first use. execute runs tasks concurrently on a cached
 * pool; executeSerially runs them one at a time, in submission order.
 */
public final class ThreadPools {
    static final class CachedThreadHolder {
        private static ExecutorService executor = Executors.newCachedThreadPool();
    }

    static final class SingleThreadHolder {
        private static ExecutorService executor = Executors.newFixedThreadPool(1);
    }

    public static void execute(Runnable r) {
        CachedThreadHolder.executor.execute(r);
    }

    private static void executeSerially(Runnable r) {
        SingleThreadHolder.executor.execute(r);
    }
}
