/*
 * Groups face comparison and liveness results with a timestamp, signature, image id, and a Base64
 * photo with its format.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class TencentResult(
    var faceCompareResult: TencentBean? = null,
    var faceLiveResult: TencentBean? = null,
    var timestamp: String? = null, // 时间戳
    var sign: String? = null,
    var imageId: String? = null,
    var imageBase64: String? = null, // 照片
    var imgFormat: String? = null // 照片格式
)
