/*
 * Groups HomeMould lists under seven fixed keys; only MP30, MP50 and MP70 can be replaced.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean

data class HomeMouldList(val MP10:List<HomeMould>,val MP20:List<HomeMould>,var MP30:List<HomeMould>,val MP40:List<HomeMould>,
                         var MP50:List<HomeMould>,val MP60:List<HomeMould>,var MP70:List<HomeMould>)
