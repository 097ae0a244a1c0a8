/*
 * Holds a liveness reply and flattens its optional response into a TencentBean, filling a default
 * for any missing field.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

class LiveNessResult{

   var Response: LiveNessResponse?=null

    fun convert2TencentBean():TencentBean{
        // A missing response or score becomes "0" and other missing fields become empty, so no
        // null reaches TencentBean.
        val score = Response?.Score?:"0"
        val faceModelVersion = Response?.FaceModelVersion?:""
        val requestId = Response?.RequestId ?:""
        val code = Response?.Code ?:""
        val message = Response?.Message ?:""
        return TencentBean(
            score = score,
            FaceModelVersion = faceModelVersion,
            RequestId = requestId,
            errorCode = code,
            errorMsg = message
        )
    }
}
