/*
 * Mutable triple of dataKey, systemId and version; DictRequestParam sends a list of these triples.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class DictCondition(var dataKey:String,var systemId:String, var version:String )
