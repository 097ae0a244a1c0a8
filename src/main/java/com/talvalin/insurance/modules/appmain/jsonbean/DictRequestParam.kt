/*
 * Carries a list of DictCondition entries, each giving a dataKey, systemId and version.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class DictRequestParam(
        var dictConditionList: List<DictCondition>
)
