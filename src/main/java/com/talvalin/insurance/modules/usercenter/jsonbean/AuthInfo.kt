/*
 * Bundles the token, user, company, agent company, roles and HomeMouldList in one record whose
 * fields can be reassigned.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean

import com.talvalin.insurance.modulebase.DataBaseItem

data class AuthInfo(
    var token: String,
    var user: UserInfo,
    var company: Company,
    var agentCompany: AgentCompany,
    var roles: List<Role>,
    var homeMould: HomeMouldList
): DataBaseItem()
