/*
 * Carries a location result returned to a web page: coordinates as doubles, plus address parts and
 * a description as strings. It has only setters and no getters, so nothing in this class reads the
 * fields back.
 */
package com.talvalin.insurance.webview;

/**
 * 返回给页面的定位结果
 */
public class LocationBean {
    private String title;
    /**
     * When never set, longitude and latitude stay 0.0, while the string fields stay null.
     */
    private double longitude;
    private double latitude;
    private String addr;
    /**
     * time is a String, stored exactly as given, with no parsing or format check.
     */
    private String time;
    private String countryCode;
    private String country;
    private String province;
    private String city;
    private String district;
    private String street;
    private String locationDescribe;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setLocationDescribe(String locationDescribe) {
        this.locationDescribe = locationDescribe;
    }
}
