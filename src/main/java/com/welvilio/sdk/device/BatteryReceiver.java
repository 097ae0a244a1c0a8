/*
 * Receives battery-changed broadcasts for DeviceStateMonitor and stores the charge as a percentage
 * in the monitor's package-private batteryLevel field.
 */
package com.welvilio.sdk.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

final class BatteryReceiver extends BroadcastReceiver
{
    private DeviceStateMonitor monitor;

    BatteryReceiver(DeviceStateMonitor monitor)
    {
        this.monitor = monitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        try
        {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Level 45 of scale 50 gives 90. A missing level gives 0, and a zero scale throws, so
            // the empty catch keeps the previous value.
            monitor.batteryLevel = (level * 100 / scale);
        }
        catch (Throwable e)
        {
        }
    }
}
