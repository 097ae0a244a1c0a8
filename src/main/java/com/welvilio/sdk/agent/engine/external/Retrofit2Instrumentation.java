/*
 * Builds a Retrofit instance whose OkHttp client carries a TransactionInterceptor. A call factory
 * that is not OkHttp is left untouched, and no second interceptor is added when one is already
 * present.
 */
package com.welvilio.sdk.agent.engine.external;

import com.welvilio.sdk.transaction.TransactionInterceptor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Retrofit 埋点：代替 builder.build()，其 OkHttp 请求报给探针的网络请求模块
 */
public final class Retrofit2Instrumentation {

    private Retrofit2Instrumentation() {
    }

    public static Retrofit build(Retrofit.Builder builder) {
        Retrofit retrofit = builder.build();
        if (!(retrofit.callFactory() instanceof OkHttpClient)) {
            return retrofit;
        }
        OkHttpClient client = (OkHttpClient) retrofit.callFactory();
        for (Interceptor interceptor : client.interceptors()) {
            if (interceptor instanceof TransactionInterceptor) {
                return retrofit;
            }
        }
        // Rebuilds with a copy of the client that appends the interceptor after any existing
        // application interceptors.
        return retrofit.newBuilder().client(client.newBuilder().addInterceptor(new TransactionInterceptor()).build()).build();
    }
}
