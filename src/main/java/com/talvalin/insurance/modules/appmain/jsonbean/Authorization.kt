/*
 * Groups an Authorization value with XTC action, region, timestamp and version strings.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class Authorization(
    val Authorization: String,
    val XTCAction: String,
    val XTCRegion: String,
    val XTCTimestamp: String,
    val XTCVersion: String
)
