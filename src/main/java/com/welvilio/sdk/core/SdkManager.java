package com.welvilio.sdk.core;

import android.content.Context;

import com.welvilio.sdk.runtime.AppContextProvider;

/**
 * 探针对外的入口：应用上下文
 */
public final class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    private SdkManager() {
    }

    /**
     * This may return null before a context is provided, which getDeviceId in AgentConfig allows
     * for.
     */
    public Context getContext() {
        return AppContextProvider.getContext();
    }
}
