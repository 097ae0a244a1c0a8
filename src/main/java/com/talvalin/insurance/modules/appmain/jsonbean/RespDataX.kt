/*
 * Carries a result code and message, face and live Authorization values, a sign key, a timestamp
 * and an image, all non-null.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class RespDataX(
    val faceAuthorization: Authorization,
    val liveAuthorization: Authorization,
    val resultCode: String,
    val resultMsg: String,
    val signKey: String,
    val timestamp: String,
    val image: String
)
