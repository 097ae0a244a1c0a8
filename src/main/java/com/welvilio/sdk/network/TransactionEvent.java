/*
 * Carries the TransactionState of a finished network request to its receivers.
 */
package com.welvilio.sdk.network;

/**
 * 网络请求结束的通知
 */
public final class TransactionEvent {
    private final TransactionState state;

    public TransactionEvent(TransactionState state) {
        this.state = state;
    }

    public TransactionState getState() {
        return state;
    }
}
