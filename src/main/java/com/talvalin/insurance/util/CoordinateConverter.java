/*
 * Converts a latitude/longitude pair with gcjToBd09's fixed offset formula and returns a new
 * object rounded to six decimal places.
 */
package com.talvalin.insurance.util;

import com.talvalin.insurance.modules.appmain.jsonbean.MapCordinatesVo;

import java.math.BigDecimal;

public class CoordinateConverter {


    /**
     * 坐标转换用到的常数（π*3000/180）
     */
    private  static double X_PI = 52.35987755982988;

    /**
     * 高德坐标转百度坐标
     */
    public static MapCordinatesVo gcjToBd09(MapCordinatesVo mapCordinatesVo){

        // If either coordinate is missing, the input is returned unchanged instead of a converted
        // copy.
        if(mapCordinatesVo.getLat() == null || mapCordinatesVo.getLon() == null){
            return mapCordinatesVo;
        }

        double x = mapCordinatesVo.getLon().doubleValue();
        double y = mapCordinatesVo.getLat().doubleValue();
        // Works in polar form: the radius and the angle each get a small correction from the other
        // axis before the fixed shift is added.
        double z = Math.sqrt(x * x +y*y) + 0.00002 * Math.sin(y  * X_PI);
        double theta = Math.atan2(y,x) + 0.000003 * Math.cos(x * X_PI);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        // The result is a fresh object with only lat and lon set; the argument itself is not
        // modified.
        mapCordinatesVo = new MapCordinatesVo();
        BigDecimal bigDecimalBDLat = new BigDecimal(bd_lat);
        BigDecimal bigDecimalBDLon = new BigDecimal(bd_lon);
        // new BigDecimal(double) keeps the exact binary value, which is then cut to 6 decimal
        // places with half-down rounding.
        mapCordinatesVo.setLat(bigDecimalBDLat.setScale(6, BigDecimal.ROUND_HALF_DOWN));
        mapCordinatesVo.setLon(bigDecimalBDLon.setScale(6, BigDecimal.ROUND_HALF_DOWN));


        return mapCordinatesVo;

    }
}
