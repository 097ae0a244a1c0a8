/*
 * Describes an app update; the getters turn null text into empty strings.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UpdateInfo : Serializable {
    var isUpdate: Boolean = false
    /**
     * Reads back with a "v" prefix, so "1.2" gives "v1.2".
     */
    var targetVersion: String? = null
        get() = if (field == null) "" else "v$field"
    var updateMessage: String? = null
        get() = if (field == null) "" else field
    var downloadURL: String? = null
        get() = if (field == null) "" else field

    /**
     * True only when versionFileList is non-null and non-empty.
     */
    val hasFile: Boolean
        get() = !(versionFileList?.isEmpty() ?: true)             //是否有文件更新
    @SerializedName("versionFileUrlList")
    var versionFileList: List<String>? = null              //相关文件地址
}
