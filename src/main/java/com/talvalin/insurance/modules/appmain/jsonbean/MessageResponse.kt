/*
 * Data class carrying a single mutable total, kept as text.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class MessageResponse(
    var total: String
)
