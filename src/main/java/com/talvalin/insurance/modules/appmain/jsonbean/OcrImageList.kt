/*
 * Data class wrapping one mutable FileBankCard, so it can be reassigned.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class OcrImageList(
    var fileBankCard: FileBankCard
)
