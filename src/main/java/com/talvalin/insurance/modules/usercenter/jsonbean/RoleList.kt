/*
 * Wraps a list of roles as a DataBaseItem.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean

import com.talvalin.insurance.modulebase.DataBaseItem

/**
 * Elements are typed Any, so callers must cast or convert them themselves.
 */
data class RoleList(val role:List<Any>):DataBaseItem()
