/*
 * Turns a face comparison response into a TencentBean, with fixed defaults for anything that is
 * missing.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

class FaceCompareResult {
    var Response: FaceCompareResponse? =null

    fun convert2TencentBean(): TencentBean {
        // If Response itself is null, every field falls back, so the result is TencentBean("0",
        // "", "", "", ""); a missing score becomes "0" rather than an empty string.
        val score = if(Response?.Score == null) "0" else "${Response?.Score!!}"
        val faceModelVersion = if(Response?.FaceModelVersion == null) "" else "${Response?.FaceModelVersion!!}"
        val requestId = if(Response?.RequestId == null) "" else "${Response?.RequestId!!}"
        val code = if(Response?.Code == null) "" else "${Response?.Code!!}"
        val message = if(Response?.Message== null) "" else "${Response?.Message!!}"
        // The arguments go in positional order (score, version, request id, code, message), so
        // changing that order would silently mix up the values.
        return TencentBean(score,faceModelVersion,requestId,code,message)
    }
}
