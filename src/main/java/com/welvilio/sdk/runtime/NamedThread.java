package com.welvilio.sdk.runtime;

/**
 * Every thread is named with the "BR-" prefix and runs at normal priority. Uncaught exceptions go
 * to DefaultExceptionHandler, which only prints them.
 */
public class NamedThread extends Thread {
    public NamedThread(String name) {
        this(new StringBuilder("BR-").append(name).toString(), 5);
    }

    private NamedThread(String name, int priority) {
        super(name);
        setPriority(Thread.NORM_PRIORITY);
        setUncaughtExceptionHandler(DefaultExceptionHandler.getInstance());
    }

    /**
     * A zero or negative timeout returns at once. An interrupt ends the sleep early and is
     * swallowed, so the thread's interrupt status stays cleared.
     */
    public static void sleepMillis(int timeout) {
        if (timeout > 0) {
            try {
                sleep(timeout);
            } catch (Throwable th) {
            }
        }
    }
}
