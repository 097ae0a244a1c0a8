/*
 * Pairs recognition map data with an error payload and old-customer flag.
 */
package com.talvalin.insurance.modulebase

data class OCRBankData(
    val errorMapData: Any,
    val mapData: MapData,
    val oldCustomers: Boolean
)
