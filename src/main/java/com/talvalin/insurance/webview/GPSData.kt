/*
 * Location record holding longitude, latitude, an address and a source tag, filled through one of
 * two constructors.
 */
package com.talvalin.insurance.webview

class GPSData {
    lateinit var Longitude: String
    lateinit var Latitude: String
    lateinit var address: String//地址
    lateinit var from: String//标识

    constructor(longitude: String, latitude: String, address: String, from: String) {
        Longitude = longitude
        Latitude = latitude
        this.address = address
        this.from = from
    }

    /**
     * Leaves from unassigned, so reading from on an object built here throws
     * UninitializedPropertyAccessException.
     */
    constructor(longitude: String, latitude: String, address: String) {
        Longitude = longitude
        Latitude = latitude
        this.address = address
    }
}
