/*
 * Wraps one RegisterAuthInfo, so callers read the token through authInfo.token.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean

data class RegisterResponseBean(
        var authInfo: RegisterAuthInfo
)
