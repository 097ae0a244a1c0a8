/*
 * Holds the single systemId string that DictListRequestBody carries as its request part.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class DictListRequestParam(var systemId:String)
