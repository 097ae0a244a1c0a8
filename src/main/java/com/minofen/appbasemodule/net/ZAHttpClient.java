/*
 * Builds the one OkHttpClient shared by the module, with 30-second connect and read timeouts and
 * TLS through ZASSLSocketFactory and ZATrustManager; ZAHttpUtil derives per-call clients from it.
 */
package com.minofen.appbasemodule.net;

import java.util.concurrent.TimeUnit;

import com.welvilio.sdk.agent.engine.external.OkHttp3Instrumentation;

import okhttp3.OkHttpClient;

/**
 * 应用共用的 HTTP 客户端
 */
public class ZAHttpClient {

    public static final ZAHttpClient instance = new ZAHttpClient();

    /**
     * Built when the class is first used; an IllegalStateException from either TLS singleton fails
     * class initialization, and later uses then throw NoClassDefFoundError.
     */
    private final OkHttpClient okHttpClient = OkHttp3Instrumentation.init().newBuilder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .sslSocketFactory(ZASSLSocketFactory.getInstance(), ZATrustManager.getInstance())
            .build();

    private ZAHttpClient() {
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
