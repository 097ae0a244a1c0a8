package com.talvalin.insurance.receiver

/**
 * 通知扩展字段
 */
data class NotificationExtras(
    /**
     * 需要跳转的完整的链接
     */
    val bizUrl: String = "",
    /**
     * 返回跳转的url
     */
    val backUr: String = ""
)
