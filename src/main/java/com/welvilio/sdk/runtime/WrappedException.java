package com.welvilio.sdk.runtime;

/**
 * Checked exception carrying a message, a cause, or both. The cause may be null.
 */
public final class WrappedException extends Exception {
    public WrappedException(String message) {
        this(message, null);
    }

    public WrappedException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public WrappedException(Throwable throwable) {
        super(throwable);
    }
}
