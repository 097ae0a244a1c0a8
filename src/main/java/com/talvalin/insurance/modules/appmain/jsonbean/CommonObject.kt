/*
 * Immutable holder of four string values; as a data class it gets value-based equality and copy.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class CommonObject(
        val channel: String,
        val deviceNo: String,
        val openId: String,
        val tokenCode: String)
