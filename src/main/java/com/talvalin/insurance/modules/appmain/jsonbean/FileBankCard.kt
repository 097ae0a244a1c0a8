/*
 * Pairs a certCode string with a localPath string; both are mutable and non-null.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class FileBankCard(
    var certCode:String,
    var localPath:String
)
