/*
 * Wraps any HttpURLConnection, HTTPS subclasses included, in a TransactionConnection. Other
 * connection types, and null, come back unchanged, since instanceof is false for null.
 */
package com.welvilio.sdk.agent.engine.external;

import com.welvilio.sdk.transaction.TransactionConnection;

import java.net.HttpURLConnection;
import java.net.URLConnection;

/**
 * URLConnection 埋点：http(s) 连接包成记下请求结果的连接，其余返回原连接
 */
public final class HttpInstrumentation {

    private HttpInstrumentation() {
    }

    public static URLConnection openConnection(URLConnection connection) {
        return connection instanceof HttpURLConnection ? new TransactionConnection((HttpURLConnection) connection) : connection;
    }
}
