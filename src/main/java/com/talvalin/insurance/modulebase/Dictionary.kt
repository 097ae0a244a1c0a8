package com.talvalin.insurance.modulebase

/**
 * 数据字典：版本号与字典项（职业字典的项在 occItemList）
 */
data class Dictionary(
    val dataKey: String?,
    val version: Int,
    val dictItemList: List<DictItem>?,
    val occItemList: List<DictItem>?
)
