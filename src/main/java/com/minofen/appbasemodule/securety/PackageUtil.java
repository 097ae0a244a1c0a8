/*
 * Returns Utils.getDeviceInfo for AppEnv's context, so AppEnv.init must have run first.
 */
package com.minofen.appbasemodule.securety;

import com.minofen.appbasemodule.appcore.AppEnv;
import com.minofen.appbasemodule.utils.Utils;

public class PackageUtil {

    /**
     * 本设备的标识
     */
    public static String getDeviceID() {
        return Utils.getDeviceInfo(AppEnv.instance.getApplicationContext());
    }
}
