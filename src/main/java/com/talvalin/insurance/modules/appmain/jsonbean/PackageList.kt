/*
 * Data class wrapping one non-null Packages value, fixed after construction.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class PackageList(
    val packages: Packages//产品包
)
