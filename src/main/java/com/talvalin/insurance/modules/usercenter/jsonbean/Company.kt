/*
 * Holds one company record as eighteen read-only, non-null strings, inheriting from DataBaseItem.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean

import com.talvalin.insurance.modulebase.DataBaseItem

/**
 * Not a data class, so equality is by reference and no copy function is generated.
 */
class Company(val comCode:String,val outComCode:String,val name:String,val shortName:String,val address:String,val zipCode:String,val phone:String,
                   val fax:String,val email:String,val webAddress:String,val satrapName:String,val insureMonitorCode:String,val insureId:String,
                   val signId:String,val regionalismCode:String,val comNature:String,val validCode:String,val servicePhone:String):DataBaseItem()
