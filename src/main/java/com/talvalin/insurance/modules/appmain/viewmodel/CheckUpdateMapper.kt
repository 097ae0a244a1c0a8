/*
 * Turns a BaseResponse whose response field holds SM4-encrypted JSON into a CheckUpdateResponse,
 * and works as an RxJava Function, for example in a map step. Each call fetches the key from
 * KeyJni and parses with the shared GsonUtil instance.
 */
package com.talvalin.insurance.modules.appmain.viewmodel

import io.reactivex.functions.Function

import com.welvilio.sdk.agent.engine.external.GsonInstrumentation
import com.talvalin.insurance.KeyJni
import com.talvalin.insurance.crypto.Sm4Cipher
import com.talvalin.insurance.modulebase.BaseResponse
import com.talvalin.insurance.modules.appmain.jsonbean.CheckUpdateResponse
import com.minofen.appbasemodule.utils.GsonUtil

internal object CheckUpdateMapper : Function<BaseResponse, CheckUpdateResponse> {
    /**
     * Only delegates, so Rx steps and direct callers decrypt and parse the same way.
     */
    override fun apply(t: BaseResponse): CheckUpdateResponse {
        return parseCheckUpdate(t)
    }

    // 先用 SM4 密钥解密响应，再解析为更新信息
    fun parseCheckUpdate(it: BaseResponse): CheckUpdateResponse =
        GsonInstrumentation.fromJson(
            GsonUtil.gson,
            Sm4Cipher().decrypt(
                it.response,
                KeyJni.getSm4Key()
            ), CheckUpdateResponse::class.java
        ) as CheckUpdateResponse
}
