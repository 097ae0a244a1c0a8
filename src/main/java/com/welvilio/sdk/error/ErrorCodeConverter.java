/*
 * Maps a network exception to a number by its type and writes that code, the error kind and the
 * exception's class and message into a TransactionState.
 */
package com.welvilio.sdk.error;

import com.welvilio.sdk.network.TransactionState;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * 网络异常转为错误码：域名解析 641、连接被拒 642、超时 643、SSL 652（证书 653）、地址错误 659、中断 660、
 * 其他 IO 异常 691、未知 600
 */
public final class ErrorCodeConverter {

    private ErrorCodeConverter() {
    }

    public static void convert(TransactionState state, Throwable e) {
        state.setErrorCode(code(e));
        state.setStatusKind(TransactionState.KIND_ERROR);
        // A null message shows as "null", e.g. "java.io.IOException: null". state and e must both
        // be non-null.
        state.setText(e.getClass().getName() + ": " + e.getMessage());
    }

    /**
     * Subclasses are tested before their supertypes, so order matters. SocketTimeoutException is
     * an InterruptedIOException and maps to 643, not 660. SSLPeerUnverifiedException is an
     * SSLException and maps to 653, not 652. Throwables that are not IOExceptions fall through to
     * 600.
     */
    static int code(Throwable e) {
        if (e instanceof UnknownHostException) {
            return 641;
        } else if (e instanceof ConnectException) {
            return 642;
        } else if (e instanceof SocketTimeoutException) {
            return 643;
        } else if (e instanceof SSLPeerUnverifiedException) {
            return 653;
        } else if (e instanceof SSLException) {
            return 652;
        } else if (e instanceof MalformedURLException) {
            return 659;
        } else if (e instanceof InterruptedIOException) {
            return 660;
        } else if (e instanceof IOException) {
            return 691;
        }
        return 600;
    }
}
