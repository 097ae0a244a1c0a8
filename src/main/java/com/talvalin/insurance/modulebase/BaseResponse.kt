package com.talvalin.insurance.modulebase

import com.talvalin.insurance.modules.appmain.jsonbean.MessageResponse

/**
 * 接口返回的统一结构：code 为 "0000000"/"100" 时成功，response 为（多为 SM4 加密的）业务数据
 */
data class BaseResponse(
    var code: String?,
    var message: String?,
    var response: String?,
    var requestId: String?,
    var transId: String?,
    var timestamp: String?,
    var sign: String?,
    var status: String?,
    var errorCode: String?,
    var errorMessage: String?,
    var list: MessageResponse?
)
