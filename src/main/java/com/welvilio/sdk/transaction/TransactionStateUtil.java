package com.welvilio.sdk.transaction;

import android.text.TextUtils;

import com.welvilio.sdk.error.ErrorCodeConverter;
import com.welvilio.sdk.logging.LogUtil;
import com.welvilio.sdk.network.TransactionState;

public class TransactionStateUtil {

    /**
     * Sets the result for the transaction: body, status code and status kind.
     * If statusCode is &lt;0, it is not set. If body is null or empty, it is not set.
     */
    public static void setResult(TransactionState transactionState, String body, int statusCode, int statusKind) {
        if (body != null && !body.equals("")) {
            transactionState.setBody(body);
        }
        if (statusCode >= 0) {
            transactionState.setStatusCode(statusCode);
        }
        // Status kind is always applied, even when body and status code are skipped.
        transactionState.setStatusKind(statusKind);
    }

    /**
     * Sets the text of the transaction. If text is null or empty, it is not set.
     */
    public static void setText(TransactionState transactionState, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        transactionState.setText(text);
    }

    /**
     * Conversion runs before logging. e must not be null, or getClass() throws after the state is
     * already updated.
     */
    public static void setNetworkError(TransactionState transactionState, Exception e) {
        ErrorCodeConverter.convert(transactionState, e);
        LogUtil.error("TransactionStateUtil: Attempting to convert network exception " +
                e.getClass().getName() + " to error code.");
    }

    /**
     * Exception arguments resolve to the overload above; this one takes other Throwables with the
     * same behavior.
     */
    public static void setNetworkError(TransactionState transactionState, Throwable e) {
        ErrorCodeConverter.convert(transactionState, e);
        LogUtil.error("TransactionStateUtil: Attempting to convert network exception " +
                e.getClass().getName() + " to error code.");
    }
}
