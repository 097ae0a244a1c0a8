/*
 * Stand-in for Baidu location's LocationClient (not served). The real client asks Baidu's servers;
 * this one reports the platform LocationManager's last known position (GPS, then network) to its
 * listeners on the main thread when started.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            Location location = lastKnown();
            // When neither provider has a last known position, listeners get no callback at all.
            // The Baidu client instead reports a failed fix through a BDLocation carrying an error
            // location type.
            if (!started || location == null) {
                return;
            }
            for (BDAbstractLocationListener listener : listeners) {
                listener.onReceiveLocation(new BDLocation(location.getLatitude(), location.getLongitude()));
            }
            if (option == null || option.onceLocation) {
                started = false;
            }
        });
    }

    public void stop() {
        started = false;
    }

    private Location lastKnown() {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            // no location permission
        }
        return null;
    }
}
