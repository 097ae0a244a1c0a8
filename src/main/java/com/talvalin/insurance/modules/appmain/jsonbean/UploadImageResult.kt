package com.talvalin.insurance.modules.appmain.jsonbean

/**
 * 图片上传结果
 */
data class UploadImageResult(
    var code : String?,
    var message : String?
)
