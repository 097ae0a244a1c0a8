package com.talvalin.insurance.modules.appmain.jsonbean

class LiveNessResult{

   var Response: LiveNessResponse?=null

    fun convert2TencentBean():TencentBean{
        val score = Response?.score?:"0"
        val faceModelVersion = Response?.faceModelVersion?:""
        val requestId = Response?.requestId ?:""
        val code = Response?.code ?:""
        val message = Response?.message ?:""
        return TencentBean(
            score = score,
            faceModelVersion = faceModelVersion,
            requestId = requestId,
            code = code,
            message = message
        )
    }
}
