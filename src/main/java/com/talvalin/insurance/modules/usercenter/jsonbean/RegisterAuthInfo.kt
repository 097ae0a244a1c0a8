/*
 * Holds the single token string that RegisterResponseBean carries as its authInfo.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean

data class RegisterAuthInfo(
        var token: String
) {

}
