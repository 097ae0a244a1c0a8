/*
 * Holds a coordinate pair as BigDecimal latitude and longitude, set through the two-argument
 * constructor or the setters; the no-argument constructor leaves both null.
 */
package com.talvalin.insurance.modules.appmain.jsonbean;

import java.math.BigDecimal;

/**
 * 坐标：纬度、经度
 */
public class MapCordinatesVo {

    private BigDecimal lat;
    private BigDecimal lon;

    public MapCordinatesVo() {
    }

    public MapCordinatesVo(BigDecimal lat, BigDecimal lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public BigDecimal getLat() {
        return lat;
    }

    public void setLat(BigDecimal lat) {
        this.lat = lat;
    }

    public BigDecimal getLon() {
        return lon;
    }

    public void setLon(BigDecimal lon) {
        this.lon = lon;
    }
}
