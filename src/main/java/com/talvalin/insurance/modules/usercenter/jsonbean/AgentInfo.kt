/*
 * Describes an agent's branch, channel, organisation and rank as read-only strings on a
 * DataBaseItem subtype.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean

import com.talvalin.insurance.modulebase.DataBaseItem

data class AgentInfo(
    val branchId: String,
    val branchName: String,
    val branchNameAddre: String,
    val channelCode: String,
    val subChannelCode: String,
    val orgCityName: String,
    val orgId: String,
    val orgType: String,
    val organName: String,
    val organNameXs: String,
    val personCode: String?,
    val personType: String,
    val rankCode: String,
    val rankName: String,
    val tempPersonCode: String?,
    val edumanager: String?
) : DataBaseItem()
