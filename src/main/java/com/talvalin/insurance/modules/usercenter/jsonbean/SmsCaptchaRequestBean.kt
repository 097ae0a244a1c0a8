/*
 * Request body naming the mobile phone and flag for an SMS captcha.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean

/**
 * Both fields are var and non-null, with no defaults.
 */
data class SmsCaptchaRequestBean(var mobilePhone: String, var flag: String)
