/*
 * Score may be null, while Code and Message default to empty strings.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class LiveNessResponse(
    val FaceModelVersion: String,
    val IsLiveness: Boolean,
    var RequestId: String,
    var Score: String?,
    var Code: String = "",
    var Message: String = ""
)
