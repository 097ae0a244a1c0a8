/*
 * Bundles a face comparison result with a result message and code, the model version, a WiFi list
 * and GPS data.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

import com.talvalin.insurance.webview.GPSData
import com.minofen.appbasemodule.webview.WiFiBean

data class TakeCompareJSResult(
    var tencentResult: TencentResult? = null, // 腾讯算法返回结果
    var resultMsg: String? = null,
    var resultCode: String? = null,
    var FaceModelVersion: String? = null, // 腾讯算法模型版本号
    var wifiList: List<WiFiBean>? = null, // wifi信息
    var GPSData: GPSData? = null // 经纬度
)
