package com.welvilio.sdk.agent.engine.external;

import okhttp3.OkHttpClient;

/**
 * OkHttp 埋点：代替 new OkHttpClient()
 */
public final class OkHttp3Instrumentation {

    private OkHttp3Instrumentation() {
    }

    public static OkHttpClient init() {
        return new OkHttpClient();
    }
}
