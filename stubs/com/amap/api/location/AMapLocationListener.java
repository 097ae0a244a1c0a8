/* Stand-in for AMap location's AMapLocationListener (not served). */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
