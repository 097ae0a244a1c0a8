/*
 * Application hooks: attachBaseContextBegin stores the application in AppContextProvider, and
 * onCreateAppBegin reads it back to start the agent. The attach hook therefore has to run before
 * the onCreate hook for the start to get that application. Each hook also writes a lifecycle
 * record through ActivityInfo.trace, named after the application class or the given name.
 */
package com.welvilio.sdk.agent.engine.external;

import android.app.Application;
import android.content.Context;

import com.welvilio.sdk.agent.Welvilio;
import com.welvilio.sdk.runtime.AppContextProvider;

/**
 * Application 埋点：记下应用对象，在 onCreate 开始时启动探针，并生成 Application 的生命周期记录
 */
public final class AppStateInfo {

    private AppStateInfo() {
    }

    public static void attachBaseContextBegin(Application application, Context base) {
        AppContextProvider.setContext(application);
        ActivityInfo.trace(application.getClass().getName(), null, 0, "attachBaseContext", 0, null);
    }

    public static void attachBaseContextEnd(Application application) {
        ActivityInfo.trace(application.getClass().getName(), null, 0, "attachBaseContext", 1, null);
    }

    public static void onCreateAppBegin(String name) {
        // The agent is started before the onCreate start record is dispatched.
        Welvilio.start(AppContextProvider.getContext());
        ActivityInfo.trace(name, null, 0, "onCreate", 0, null);
    }

    public static void onCreateAppEnd(String name) {
        ActivityInfo.trace(name, null, 0, "onCreate", 1, null);
    }
}
