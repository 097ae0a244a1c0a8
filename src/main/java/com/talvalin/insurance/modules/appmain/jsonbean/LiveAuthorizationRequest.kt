package com.talvalin.insurance.modules.appmain.jsonbean

/**
 * 活体检测接口的请求类
 */
data class LiveAuthorizationRequest(
    var Image: String
)
