/*
 * Pairs a Header with the request and response, both kept as plain strings.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class Packages(
        val header: Header,
        val response: String,
        val request: String
)
