package com.welvilio.sdk.agent.engine.external;

import com.welvilio.sdk.transaction.TransactionInterceptor;

import okhttp3.OkHttpClient;

/**
 * OkHttp 埋点：代替 new OkHttpClient()，其请求报给探针的网络请求模块
 */
public final class OkHttp3Instrumentation {

    private OkHttp3Instrumentation() {
    }

    public static OkHttpClient init() {
        // Unlike new OkHttpClient(), this client always carries TransactionInterceptor as an
        // application interceptor.
        return new OkHttpClient.Builder().addInterceptor(new TransactionInterceptor()).build();
    }
}
