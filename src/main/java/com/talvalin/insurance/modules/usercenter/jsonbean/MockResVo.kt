/*
 * Holds a person's certificate, qualification and work details as read-only values, inheriting
 * from DataBaseItem.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean

import com.talvalin.insurance.modulebase.DataBaseItem

/**
 * All eighteen fields are non-null Strings, dates included, so constructing one needs every value
 * supplied, even if empty.
 */
data class MockResVo(

    val area:String,
    val businessScope:String,
    val certiNo:String,
    val certiType:String,
    val findCertiNo1:String,
    val findCertiNo2:String,
    val grantDate:String,
    val headerPic:String,
    val invalidDate:String,
    val name:String,
    val owner:String,
    val qualifname:String,
    val qualifno:String,
    val sex:String,
    val startCertificate:String,

    val workArea:String,
    val workname:String,
    val workno:String


) : DataBaseItem()
