/*
 * Resets an app's resource density to the display's initial density dpi. That value is read
 * through reflection on hidden window-manager classes; when the lookup fails, nothing changes.
 */
package com.talvalin.insurance.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.lang.reflect.Method;

public class DisplayDensityUtil {

    private static final String TAG = DisplayDensityUtil.class.getSimpleName();

    /**
     * 应用初始屏幕密度
     *
     * @param context 上下文
     */
    public static void applyInitialDensity(Context context) {
        // Runs only above API level 23 and only when the lookup succeeds. getInitialDensity is
        // called twice here, so the reflection work runs twice.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && getInitialDensity() != -1) {
            Configuration configuration = context.getResources().getConfiguration();
            configuration.densityDpi = getInitialDensity();
            context.getResources().updateConfiguration(configuration,
                context.getResources().getDisplayMetrics());
        }
    }

    /**
     * 获取初始屏幕密度dpi
     *
     * @return dpi，获取失败时为-1
     */
    public static int getInitialDensity() {
        int initDensity = -1;
        try {
            Class windowManagerGloableClass = Class.forName("android.view.WindowManagerGlobal");
            Method getServiceMethod = windowManagerGloableClass.getMethod("getWindowManagerService");
            getServiceMethod.setAccessible(true);
            // getWindowManagerService is a static method, so the receiver argument passed to
            // invoke is ignored.
            Object windowManagerService = getServiceMethod.invoke(windowManagerGloableClass);
            Method mtd = windowManagerService.getClass()
                .getMethod("getInitialDisplayDensity", new Class[] { int.class });
            mtd.setAccessible(true);
            // Queries display 0. Any reflection or invocation failure is caught above and leaves
            // the result at -1.
            initDensity = (int) mtd.invoke(windowManagerService, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return initDensity;
    }
}
