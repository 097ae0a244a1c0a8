package com.talvalin.insurance.modules.appmain.jsonbean

/**
 * 图片上传参数
 */
data class UploadImageParam (
    val relaid : String,
    val onlyCamera : String,
    val relatable : String,
    val imglist : String,
    val reqsource : String,
    val filetype : String,
    val operate : String,
    var file1 : String,
    var callback : String
)
