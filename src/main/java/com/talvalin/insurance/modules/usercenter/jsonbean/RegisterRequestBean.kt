/*
 * Carries sign-up input: real name, the password given twice, mobile phone and verification code.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean

data class RegisterRequestBean(
        var realName: String,
        var password: String,
        var confirmPassword: String,
        var mobilePhone: String,
        var verifyCode: String
)
