package com.talvalin.insurance.modulebase

/**
 * 上传文件接口的返回：response 为对象而非字符串
 */
data class UploadFileResponse(
    var response: Any?,
    var code: String?,
    var message: String?
)
