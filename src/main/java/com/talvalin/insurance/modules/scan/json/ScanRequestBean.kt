/*
 * Request wrapper holding a list of OperateInfo, empty by default.
 */
package com.talvalin.insurance.modules.scan.json

class ScanRequestBean {
    var operateInfos: List<OperateInfo> = ArrayList<OperateInfo>()
}
