/*
 * Wraps a single nullable OCRImg string field, null by default.
 */
package com.talvalin.insurance.modules.scan.json

class ImageUrl {
    var OCRImg: String? = null
}
