package com.talvalin.insurance.modules.usercenter.jsonbean

/**
 * #登陆返回参数
 */
data class LoginResponseBean(
    var authInfo: AuthInfo,
    var jybUser: JybUser
)
