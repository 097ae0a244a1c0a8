/*
 * Carries a version check reply as flags, a download URL, a description, a target version and an
 * md5, all strings.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class CheckUpdateResponse(
    var lastedFlag: String,
    var forceFlag: String,
    var noPromptFlag: String,
    var downloadUrl: String,
    var description: String,
    var targetVersion: String,
    var md5: String
)
