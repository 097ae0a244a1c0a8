/*
 * Pairs a RequestBaseItem.BaseHeader with a BaseRequestBean in one mutable request body.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean

import com.talvalin.insurance.modulebase.RequestBaseItem

class BaseBody(
    var headers: RequestBaseItem.BaseHeader,
    var request: BaseRequestBean
)
