/*
 * Six read-only strings plus downloadType, the only mutable field, which has a preset default.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class InvitationShareParam(
    val orgName: String,
    val personCode: String,
    val personName: String,
    val rankCode: String,
    val channelCode: String,
    val subChannelCode: String,
    var downloadType: String = "lorvilio"
)
