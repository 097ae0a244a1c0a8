/*
 * Pairs one string key with one string value as a DataBaseItem.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean

import com.talvalin.insurance.modulebase.DataBaseItem

data class Custom(val key:String,val value:String):DataBaseItem()
