/*
 * Lazily builds one TLS socket factory whose only trust manager is ZATrustManager's, then returns
 * that same instance; ZAHttpClient passes both together.
 */
package com.minofen.appbasemodule.net;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * 使用 ZATrustManager 的 TLS 连接
 */
public class ZASSLSocketFactory {

    private static SSLSocketFactory instance;

    public static synchronized SSLSocketFactory getInstance() {
        if (instance == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                // Null key managers mean no client certificate is offered; a null SecureRandom
                // selects the default source.
                context.init(null, new TrustManager[]{ZATrustManager.getInstance()}, null);
                instance = context.getSocketFactory();
            } catch (Exception e) {
                throw new IllegalStateException("no TLS context", e);
            }
        }
        return instance;
    }
}
