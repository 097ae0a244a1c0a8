/*
 * Immutable value for the back side of an identity card, with its image path and MD5; equality and
 * hashing cover all seven fields.
 */
package com.talvalin.insurance.modulebase

data class IdCardBackInfo(
    val expiryDates: String,
    val imageMd5: String,
    val imagePath: String,
    val issuingDate: String,
    val issuingOrganization: String,
    val ldOCRResultId: String,
    val validPeriod: String
) {
    /**
     * Replaces the generated string, printing X3( and then every field in declaration order.
     */
    override fun toString(): String =
        "X3(expiryDates=" + expiryDates + ", imageMd5=" + imageMd5 + ", imagePath=" + imagePath +
            ", issuingDate=" + issuingDate + ", issuingOrganization=" + issuingOrganization + ", ldOCRResultId=" +
            ldOCRResultId + ", validPeriod=" + validPeriod + ")"
}
