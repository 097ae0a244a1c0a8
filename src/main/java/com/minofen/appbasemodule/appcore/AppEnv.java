/*
 * Holds the module's application context and derives cache paths from it; until init runs,
 * getApplicationContext returns null and getImagesDiskCacheDir throws a NullPointerException.
 */
package com.minofen.appbasemodule.appcore;

import android.content.Context;

import java.io.File;

/**
 * 应用运行环境：应用 Context 与各缓存目录，由应用启动时 init
 */
public class AppEnv {

    public static final AppEnv instance = new AppEnv();

    private Context applicationContext;

    private AppEnv() {
    }

    public void init(Context context) {
        // Keeps the application context rather than the one passed in, so passing an Activity does
        // not retain it.
        applicationContext = context.getApplicationContext();
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getImagesDiskCacheDir() {
        // Only builds the path under the app cache directory; nothing here creates the directory.
        return new File(applicationContext.getCacheDir(), "images").getAbsolutePath();
    }
}
