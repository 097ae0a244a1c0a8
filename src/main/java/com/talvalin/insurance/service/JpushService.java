/*
 * Subclasses the push SDK's JCommonService; each of the three overrides only delegates to the
 * superclass, so behavior matches the parent service.
 */
package com.talvalin.insurance.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.service.JCommonService;

public class JpushService extends JCommonService {

    @Override
    public ComponentName startService(Intent service) {
        return super.startService(service);
    }

    @Override
    public int checkPermission(String permission, int pid, int uid) {
        return super.checkPermission(permission, pid, uid);
    }

    @Override
    public Context getApplicationContext() {
        return super.getApplicationContext();
    }
}
