package com.talvalin.insurance.modules.usercenter.jsonbean

import com.talvalin.insurance.modulebase.DataBaseItem

/**
 * 登录用户：工号、姓名、手机号
 */
data class UserInfo(
    var userCode: String = "",
    var userName: String = "",
    var mobile: String = ""
) : DataBaseItem()
