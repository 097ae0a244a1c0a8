/*
 * Holds one algorithm result: a similarity score, model version, request id and error details.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class TencentBean(
    var score: String?, // 腾讯算法相似度
    var FaceModelVersion: String? = null, // 腾讯算法模型版本号
    var RequestId: String? = null,
    var errorCode: String = "",
    var errorMsg: String = ""
)
