/*
 * Bundles an image id, optional face hashes and a source that defaults to "tencent".
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class Objects(
        val commonObject: CommonObject,
        val imageId: String,
        val faceCompareHash: String?,
        val faceLiveHash: String?,
        val source: String="tencent"

)
