/*
 * Bundles one user's account, agent, member, menu, role and profile data with a token string, all
 * non-null; LoginResponseBean holds it as jybUser, and it extends DataBaseItem.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean

import com.talvalin.insurance.modulebase.DataBaseItem

data class JybUser(
    val accountList: AccountList,
    val agentInfo: List<AgentInfo>,
    val mockResVo: MockResVo,
    val customList: CustomList,
    val member: Member,
    val menuList: MenuList,
    val profileUrl: ProfileUrl,
    val roleList: RoleList,
    val tokenCode: String,
    val user: User
) : DataBaseItem()
