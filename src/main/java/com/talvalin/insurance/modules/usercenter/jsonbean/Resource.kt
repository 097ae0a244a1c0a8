/*
 * Holds one resource record (name, URL, icon, parent link, layer, sort key, menu type) as a
 * DataBaseItem subtype.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean

import com.talvalin.insurance.modulebase.DataBaseItem

/**
 * All ten fields are non-null Strings, including sort and resLayer.
 */
data class Resource(val parentResourceId: String, val resLayer: String, val resourceId: String, val resourceName: String, val resourceUrl: String, val sort: String, val systemId: String, val type: String, val icon: String,val menuType:String):DataBaseItem()
