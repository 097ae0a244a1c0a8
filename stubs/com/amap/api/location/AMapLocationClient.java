/*
 * Stand-in for AMap location's AMapLocationClient (not served). The real client asks AMap's servers;
 * this one reports the platform LocationManager's last known position (GPS, then network) to the
 * listener on the main thread, errorCode 12 when there is none.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Context context;
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (started && listener != null) {
                listener.onLocationChanged(lastKnown(context));
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    static AMapLocation lastKnown(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    return new AMapLocation(0, location.getLatitude(), location.getLongitude());
                }
            }
        } catch (SecurityException e) {
            // no location permission
        }
        return new AMapLocation(12, 0, 0);
    }
}
