/*
 * Wraps the DictSyncVo entries in one read-only list property, which may be empty.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class DictListResponse(val dictSyncVoList:List<DictSyncVo>)
