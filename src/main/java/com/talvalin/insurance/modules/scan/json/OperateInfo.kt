/*
 * Operation record whose fields start as fixed literals or empty strings, except the null user
 * fields.
 */
package com.talvalin.insurance.modules.scan.json

class OperateInfo {
    var operateType: String = "TouchAction"
    var relaTable: String = "R.id.scan"
    /**
     * Literal text, not a generated identifier.
     */
    var relaId: String = "uuid"
    var reqDate: String = ""
    var rspDate: String = ""
    var residenceTime: String = ""
    var createUser: String? = null
    var modifyUser: String? = null
    var createDate: String = ""
    var modifyDate: String = ""
    var sysNo: String = "Android"
    var sysName: String = "安卓"
}
