package com.welvilio.sdk.logging;

public final class LoggerFactory {
    private static final DelegatingLogger proxy = new DelegatingLogger();
    /**
     * This level is applied to every logger installed later. It defaults to 3, which is info.
     */
    private static int level = 3;
    private static boolean custom = false;

    /**
     * Values outside 1 to 5 are ignored without notice.
     */
    public static void setLevel(int level) {
        if (level <= 5 && level > 0) {
            LoggerFactory.level = level;
            proxy.setLevel(level);
        }
    }

    public static Logger getLogger() {
        return proxy;
    }

    public static boolean isCustomLogger() {
        return custom;
    }

    public static void setLogger(Logger logger) {
        // The stored level is pushed into the new logger before it goes live.
        logger.setLevel(level);
        proxy.setDelegate(logger);
        custom = logger instanceof CustomLogger;
    }
}
