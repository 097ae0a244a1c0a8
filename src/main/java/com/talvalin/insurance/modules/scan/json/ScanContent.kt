/*
 * Scan payload: nullable key plus qrType, which defaults to feature.
 */
package com.talvalin.insurance.modules.scan.json

class ScanContent {
    var key: String? = null
    var qrType: String = "feature"
}
