/*
 * Carries a request's parameters as a single string field named encParams.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean

class BaseRequestBean(
    var encParams: String
)
