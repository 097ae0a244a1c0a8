/*
 * Parameter set for an OCR request; each field defaults to empty so callers pass only what
 * applies, and the last five can be reassigned.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class OcrParam(
    val relaid: String = "",
    val relatable: String = "",
    val imgList: String = "",
    val businesssys: String = "",
    val imgType: String = "",
    val deviceId: String = "",
    val deviceModel: String = "",
    val deviceOSAndVersion: String = "",
    var fileBankCard: String = "",
    var callback: String = "",
    var fileFront: String = "",
    var fileBack: String = "",
    var leformid: String = ""
)
