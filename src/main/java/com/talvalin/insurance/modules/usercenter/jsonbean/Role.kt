/*
 * Describes a role together with the resources attached to it.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean

import com.talvalin.insurance.modulebase.DataBaseItem

/**
 * Only resources is var, so it can be replaced after construction.
 */
data class Role(val roleId: String, val roleName: String, val parentRoleId: String, var resources: List<Resource>):DataBaseItem()
