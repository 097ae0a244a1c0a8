/*
 * Pairs a RequestBaseItem.BaseHeader with a DictListRequestParam as one request body; both parts
 * can be reassigned.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

import com.talvalin.insurance.modulebase.RequestBaseItem

class DictListRequestBody(var headers: RequestBaseItem.BaseHeader, var request: DictListRequestParam)
