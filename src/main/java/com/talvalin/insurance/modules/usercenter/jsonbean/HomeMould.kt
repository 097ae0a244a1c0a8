/*
 * Holds one menu entry whose five var fields can be reassigned after construction.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean

data class HomeMould(val seatCode:String,val displayFlag:String,var resourceId:String,val resourceKey:String,var icon:String,var menuTypeCode:String,var menuName:String,var resourceUrl:String)
