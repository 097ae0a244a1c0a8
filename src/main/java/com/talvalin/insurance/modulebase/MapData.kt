package com.talvalin.insurance.modulebase

data class MapData(
        val `1`: X1?,
        val `2`: X2?,
        val `3`: X3?
)
