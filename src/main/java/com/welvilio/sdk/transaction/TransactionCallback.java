/*
 * Single-method listener interface whose implementers receive a TransactionEvent through
 * onStateChange.
 */
package com.welvilio.sdk.transaction;

import com.welvilio.sdk.network.TransactionEvent;

public interface TransactionCallback {
    void onStateChange(TransactionEvent transactionState);
}
