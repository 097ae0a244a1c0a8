/*
 * Wraps an untyped account list, so callers must cast each element themselves.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean

import com.talvalin.insurance.modulebase.DataBaseItem

data class AccountList(val account: List<Any>) : DataBaseItem()
