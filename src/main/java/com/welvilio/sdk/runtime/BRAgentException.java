package com.welvilio.sdk.runtime;

/**
 * Every message starts with PREFIX. The constructor is private.
 */
public final class BRAgentException extends Exception {
    private static final long serialVersionUID = 1;
    private static String PREFIX = "BRAgentException : ";

    private BRAgentException(String message) {
        super(new StringBuilder(PREFIX).append(message).toString());
    }
}
