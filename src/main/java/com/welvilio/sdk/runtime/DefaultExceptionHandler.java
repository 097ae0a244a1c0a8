package com.welvilio.sdk.runtime;

/**
 * Uncaught-exception handler set on each NamedThread. It only prints the stack trace, so those
 * exceptions do not reach the process-wide default handler.
 */
final class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
    private DefaultExceptionHandler() {
    }

    public static DefaultExceptionHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        e.printStackTrace();
    }

    /**
     * The holder class creates the instance on the first getInstance call. Class initialization
     * makes that thread-safe.
     */
    static final class InstanceHolder {
        private static final DefaultExceptionHandler INSTANCE = new DefaultExceptionHandler();
    }
}
