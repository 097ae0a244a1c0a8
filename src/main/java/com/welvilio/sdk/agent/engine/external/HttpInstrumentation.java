package com.welvilio.sdk.agent.engine.external;

import java.net.URLConnection;

/**
 * URLConnection 埋点：返回原连接
 */
public final class HttpInstrumentation {

    private HttpInstrumentation() {
    }

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
