package com.talvalin.insurance.modules.usercenter.jsonbean

/**
 * #登陆请求参数
 */
data class LoginRequestBean(
    var loginId: String,
    var password: String,
    var decPassword: String,
    var captcha: String,
    var flag: String
)
