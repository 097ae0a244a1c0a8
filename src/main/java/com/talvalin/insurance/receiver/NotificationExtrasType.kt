package com.talvalin.insurance.receiver

import com.google.gson.reflect.TypeToken

/**
 * 通知扩展字段获取类型
 */
class NotificationExtrasType : TypeToken<NotificationExtras>()
