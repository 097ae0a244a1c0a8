/*
 * Carries a password change request as seven mutable, non-null String fields, with the new
 * password given twice.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean

data class PassWordRequestBean(
        var loginId: String,
        var oldPassword: String,
        var captcha: String,
        var newPassword: String,
        var confirmPassword: String,
        var phone: String,
        var flag: String
)
