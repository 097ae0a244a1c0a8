/* Stand-in for AMap location's AMapLocation (not served): one fix; errorCode 0 is success. */
package com.amap.api.location;

/**
 * A plain class here; AMap's extends android.location.Location.
 */
public class AMapLocation {

    private final int errorCode;
    private final double latitude;
    private final double longitude;

    public AMapLocation(int errorCode, double latitude, double longitude) {
        this.errorCode = errorCode;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The stand-in has no geocoder: address fields are empty. */
    public String getAddress() {
        return "";
    }

    public String getCountry() {
        return "";
    }

    public String getStreet() {
        return "";
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getLocationDetail() {
        return "";
    }

    public String getDistrict() {
        return "";
    }
}
