/*
 * Extension functions on ViewModel create Retrofit services and build JSON request bodies that all
 * carry the same BaseHeader object. handlerException turns request failures into user-facing text,
 * checking HttpException before IOException.
 */
package com.talvalin.insurance.modulebase

import androidx.lifecycle.ViewModel
import com.minofen.appbasemodule.utils.GsonUtil
import com.talvalin.insurance.KeyJni
import com.talvalin.insurance.crypto.Sm4Cipher
import com.talvalin.insurance.modules.scan.json.ScanRequestBean
import com.talvalin.insurance.modules.usercenter.jsonbean.BaseBody
import com.talvalin.insurance.modules.usercenter.jsonbean.BaseRequestBean
import com.talvalin.insurance.modules.usercenter.jsonbean.ScanBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import java.io.IOException

/** 接口服务 */
fun <T> ViewModel.retrofit(cls: Class<T>): T = RetrofitModule.retrofit.create(cls)

/** 请求头：设备与应用信息 */
fun ViewModel.getBaseRequestHeaders(): RequestBaseItem.BaseHeader = RequestBaseItem.BaseHeader.getInstance()

/**
 * Every body builder goes through here; toRequestBody encodes the JSON as UTF-8 and appends
 * charset=utf-8 to the content type. The encrypted builder throws if the SM4 key setting is
 * missing or does not decode to 16 bytes.
 */
private fun json(body: Any): RequestBody = GsonUtil.gson.toJson(body).toRequestBody("application/json".toMediaTypeOrNull())

/** {headers, request:{encParams: SM4(业务参数 JSON)}} */
fun ViewModel.getEncryRequestBody(bean: Any): RequestBody =
    json(BaseBody(getBaseRequestHeaders(), BaseRequestBean(Sm4Cipher().encrypt(GsonUtil.gson.toJson(bean), KeyJni.getSm4Key()))))

/** {headers, request: 业务参数} */
fun ViewModel.getNomalRequestBody(bean: Any): RequestBody =
    json(mapOf("headers" to getBaseRequestHeaders(), "request" to bean))

/**
 * Uses the same headers as the other builders, but wraps them in ScanBody instead of BaseBody or a
 * map.
 */
fun ViewModel.getScanRequestBody(bean: ScanRequestBean): RequestBody =
    json(ScanBody(getBaseRequestHeaders(), bean))

/** 请求失败时给用户的提示 */
fun ViewModel.handlerException(e: Throwable): String = when (e) {
    is HttpException -> "服务器异常(" + e.code() + ")"
    is IOException -> "网络连接失败，请检查网络"
    else -> e.message ?: "请求失败"
}
