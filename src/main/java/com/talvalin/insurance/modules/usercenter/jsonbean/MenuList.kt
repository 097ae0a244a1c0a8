/*
 * Wraps a single menu list whose entries are untyped, held as Any.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean

import com.talvalin.insurance.modulebase.DataBaseItem

data class MenuList(
    val menu: List<Any>
) : DataBaseItem()
