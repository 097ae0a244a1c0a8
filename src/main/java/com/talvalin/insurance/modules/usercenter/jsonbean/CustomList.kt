/*
 * Wraps a list of Custom key-value pairs as one DataBaseItem.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean

import com.talvalin.insurance.modulebase.DataBaseItem

data class CustomList(val custom:List<Custom>):DataBaseItem()
