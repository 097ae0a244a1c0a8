/*
 * Keeps DeviceStateMonitor's gpsEnabled current between refreshes by re-reading the GPS provider
 * state on each observed setting change. It relies on outer.locationManager, which is set before
 * this observer is created.
 */
package com.welvilio.sdk.device;

import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Handler;

final class LocationObserver extends ContentObserver
{
    private DeviceStateMonitor outer;

    LocationObserver(DeviceStateMonitor outer, Handler handler)
    {
        super(handler);
        this.outer = outer;
    }

    @Override
    public final void onChange(boolean selfChange)
    {
        super.onChange(selfChange);
        outer.gpsEnabled = outer.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
