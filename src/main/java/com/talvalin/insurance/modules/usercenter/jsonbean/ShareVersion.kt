/*
 * Carries the URL, cover, title, remark and icon of a share entry.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean

import java.io.Serializable

/**
 * Every field defaults to an empty string, so ShareVersion() needs no arguments; Serializable.
 */
data class ShareVersion(val url: String = "",
                       val coverPath: String = "",
                       val title: String = "",
                       val remark: String = "",
                       val icon: String = ""):Serializable
