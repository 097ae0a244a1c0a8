/*
 * Three app visibility states that AppStateEngine sends to its listeners on each change.
 */
package com.welvilio.sdk.appstate;

public enum AppState {
    BACKGROUND,//后台
    FOREGROUND,//前台
    APP_START;//应用启动

    private static AppState fromName(String name) {
        return Enum.valueOf(AppState.class, name);
    }

    private static AppState[] copyValues() {
        return values().clone();
    }
}
