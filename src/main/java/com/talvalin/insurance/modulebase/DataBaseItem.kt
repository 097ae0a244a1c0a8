/*
 * Serializable base type that adds a page index and a page total, both starting at 0.
 */
package com.talvalin.insurance.modulebase

import java.io.Serializable

/**
 * 可缓存的数据项，带分页信息
 */
open class DataBaseItem : Serializable {
    var pageIndex: Int = 0
    var pageTotal: Int = 0
}
