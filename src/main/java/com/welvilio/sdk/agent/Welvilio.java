/*
 * Starts the agent core with the given context and keeps that context for getApplicationContext. A
 * null context is ignored and leaves any earlier one in place; every non-null call is passed on to
 * AgentCore.start.
 */
package com.welvilio.sdk.agent;

import android.content.Context;

import com.welvilio.sdk.core.AgentCore;

/**
 * 探针入口：随应用启动一次
 */
public final class Welvilio {

    private static Context applicationContext;

    private Welvilio() {
    }

    public static synchronized void start(Context context) {
        if (context == null) {
            return;
        }
        applicationContext = context;
        AgentCore.getInstance().start(context);
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
