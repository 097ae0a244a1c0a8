/*
 * Holds a face comparison response, where only Score may be null and Code and Message default to
 * empty strings.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class FaceCompareResponse(
    var FaceModelVersion: String,
    var RequestId: String,
    var Score: String?,
    var Code: String = "",
    var Message: String = ""
)
