/*
 * Data class for an OCR reply holding only a mutable code.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class OcrResponse(
    var code: String//返回码
)
