/*
 * Stores string settings in the app's private "app_config" preferences, reached through the
 * context AppEnv holds, so AppEnv.init must have run before any call here.
 */
package com.minofen.appbasemodule.appcore;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置的持久存储
 */
public class AppConfig {

    public static final AppConfig instance = new AppConfig();

    private static final String PREFS_NAME = "app_config";

    private AppConfig() {
    }

    /**
     * Looks the preferences up again on every call instead of keeping a reference.
     */
    private SharedPreferences prefs() {
        return AppEnv.instance.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background, but a following getString already sees the new
        // value.
        prefs().edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }
}
