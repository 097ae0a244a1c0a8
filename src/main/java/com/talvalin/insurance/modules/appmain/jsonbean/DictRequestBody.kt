/*
 * Same header-plus-request shape as DictListRequestBody, but its request part is a
 * DictRequestParam.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

import com.talvalin.insurance.modulebase.RequestBaseItem

class DictRequestBody(var headers: RequestBaseItem.BaseHeader, var request: DictRequestParam)
