package com.talvalin.insurance.modulebase

/**
 * 按类型取字典的结果，返回给页面
 */
data class DictListJsResult(
    val flag: String,
    val type: String,
    val item: DictItem?,
    val list: List<DictItem>?
)
