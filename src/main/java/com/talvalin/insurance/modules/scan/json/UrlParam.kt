/*
 * Groups a scan Config with its Content; both start null.
 */
package com.talvalin.insurance.modules.scan.json

class UrlParam {
    var config: Config? = null
    var content: Content? = null
}
