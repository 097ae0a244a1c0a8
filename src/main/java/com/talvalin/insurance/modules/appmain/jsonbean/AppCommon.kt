/*
 * Holds the token, app id and channel id together.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class AppCommon(
    var token: String, var appId: String,
    var channelId: String
)
