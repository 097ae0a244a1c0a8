/*
 * Wraps one mutable token string, which Kotlin typing keeps non-null.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean

data class LoginOutBean(
    var token :String
)
