/*
 * Read-only record of one dictionary item; every field is a String, so ordering by sort compares
 * text and puts "10" before "9".
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class DictSyncVo(
        val bizDictId: String,
        val dictItemId: String,
        val name: String,
        val parentId: String,
        val pinyin: String,
        val sort: String,
        val systemId: String,
        val value: String,
        val dataKey:String,
        val version:String
)
