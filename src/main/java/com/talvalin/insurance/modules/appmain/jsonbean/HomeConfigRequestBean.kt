/*
 * Mutable, non-null token and registration ID strings grouped as one request.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class HomeConfigRequestBean(
    var token: String,
    var registrationID: String
)
