/*
 * Holds optional bank card, ID card front and back results.
 */
package com.talvalin.insurance.modulebase

data class MapData(
        val `1`: BankCardInfo?,
        val `2`: IdCardFrontInfo?,
        val `3`: IdCardBackInfo?
)
