/*
 * Holds one selectable feedback type entry; it is Serializable and has defaults for every field.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

import java.io.Serializable

data class FeedbackType(
    val id: Int = 0,
    val dictId:Int = 0,
    val parentId: String? = null,
    val code: String = "",
    val name: String = "",
    val value:String = "",
    val extraInfo: String = "",
    var select:Boolean =false
): Serializable {

    /**
     * This returns the mutable select flag, which is the only var in the class.
     */
    fun isSelect(): Boolean = select
}
