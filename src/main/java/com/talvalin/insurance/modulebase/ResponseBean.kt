/*
 * Generic server reply: a code, message and success flag, plus optional dictionaries, sync lists,
 * recognition data and an untyped attach field.
 */
package com.talvalin.insurance.modulebase

import com.talvalin.insurance.modules.appmain.jsonbean.DictSyncVo

data class ResponseBean(
    val dictionary: List<Dictionary>?,
    val occupation: Dictionary?,
    var success: Boolean?,
    var attach: Any?,
    val dictSyncVoList: List<DictSyncVo>?,
    val mapData: MapData?,
    val errorMapData: String?,
    val oldCustomers: Boolean?,

    var code: String?,
    var message: String?)
