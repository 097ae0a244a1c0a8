/*
 * Wraps one non-null RespDataX under the single respData property.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class RespData(val respData:RespDataX)
