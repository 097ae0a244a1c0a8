/*
 * Logging contract: a format-and-arguments method per level, infoRaw for a finished message, a
 * throwable logger, and a level that can be read and set.
 */
package com.welvilio.sdk.logging;

public interface Logger {

    void debug(String format, Object... args);

    void error(String format, Object... args);

    void info(String format, Object... args);

    void verbose(String format, Object... args);

    void warn(String format, Object... args);

    void infoRaw(String message);

    void logThrowable(String message, Throwable throwable);

    int getLevel();

    void setLevel(int level);
}
