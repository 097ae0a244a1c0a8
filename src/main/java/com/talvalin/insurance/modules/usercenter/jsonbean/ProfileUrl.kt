/*
 * Immutable record pairing a url with its description and pfunction, kept as a DataBaseItem.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean

import com.talvalin.insurance.modulebase.DataBaseItem

data class ProfileUrl(
        val description: String,
        val pfunction: String,
        val url: String
) : DataBaseItem()
