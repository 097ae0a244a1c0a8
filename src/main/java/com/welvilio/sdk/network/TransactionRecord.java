/*
 * Pairs an in-flight request's state with its numeric id; both are fixed at construction.
 */
package com.welvilio.sdk.network;

/**
 * 进行中的网络请求，按编号登记
 */
public final class TransactionRecord {
    public final long id;
    public final TransactionState state;

    public TransactionRecord(long id, TransactionState state) {
        this.id = id;
        this.state = state;
    }
}
