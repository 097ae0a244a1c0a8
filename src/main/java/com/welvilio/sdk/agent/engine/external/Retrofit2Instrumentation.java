package com.welvilio.sdk.agent.engine.external;

import retrofit2.Retrofit;

/**
 * Retrofit 埋点：代替 builder.build()
 */
public final class Retrofit2Instrumentation {

    private Retrofit2Instrumentation() {
    }

    public static Retrofit build(Retrofit.Builder builder) {
        return builder.build();
    }
}
