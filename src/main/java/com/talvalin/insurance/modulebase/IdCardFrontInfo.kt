/*
 * Immutable value for the front side of an identity card, holding personal details plus the image
 * path and MD5; equality covers all ten fields.
 */
package com.talvalin.insurance.modulebase

data class IdCardFrontInfo(
    val address: String,
    val birthday: String,
    val cardNo: String,
    val idNumber: String,
    val imageMd5: String,
    val imagePath: String,
    val ldOCRResultId: String,
    val name: String,
    val nation: String,
    val sex: String
) {
    /**
     * Replaces the generated string, printing X2( and then every field in order, so the result
     * contains name, address and ID number as plain text.
     */
    override fun toString(): String =
        "X2(address=" + address + ", birthday=" + birthday + ", cardNo=" + cardNo + ", idNumber=" + idNumber +
            ", imageMd5=" + imageMd5 + ", imagePath=" + imagePath + ", ldOCRResultId=" + ldOCRResultId + ", name=" +
            name + ", nation=" + nation + ", sex=" + sex + ")"
}
