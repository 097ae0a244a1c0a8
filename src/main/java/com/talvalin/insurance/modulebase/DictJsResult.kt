package com.talvalin.insurance.modulebase

/**
 * 按取值查字典项的结果，返回给页面
 */
data class DictJsResult(
    val flag: String,
    val type: String,
    val item: DictItem?,
    val list: List<DictItem>?
)
