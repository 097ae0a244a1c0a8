package com.talvalin.insurance.modulebase

/**
 * 字典项：显示名与取值
 */
data class DictItem(
    val name: String?,
    val value: String?
)
