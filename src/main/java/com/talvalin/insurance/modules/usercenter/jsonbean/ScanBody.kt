/*
 * Pairs a shared request header with a scan request as one body object.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean

import com.talvalin.insurance.modulebase.RequestBaseItem
import com.talvalin.insurance.modules.scan.json.ScanRequestBean

/**
 * Both constructor arguments are assigned to mutable properties, so either can be swapped
 * afterwards.
 */
class ScanBody(headers: RequestBaseItem.BaseHeader, request: ScanRequestBean) {
    var headers: RequestBaseItem.BaseHeader = headers
    var request: ScanRequestBean = request
}
