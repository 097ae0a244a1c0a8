/*
 * Plain holder for a device model, an OS and version string, a Wi-Fi list and a GPSData; every
 * field is lateinit and throws if read before it is set.
 */
package com.talvalin.insurance.webview

import com.minofen.appbasemodule.webview.WiFiBean

class BaseInfoBean {
    lateinit var deviceModel: String
    lateinit var deviceOSAndVersion: String
    lateinit var wifiList: List<WiFiBean>
    lateinit var GPSData: GPSData
}
