/*
 * Declares the Retrofit endpoints the main module calls. Each one posts a prebuilt request body or
 * multipart parts and decodes the reply as BaseResponse. Most calls return a coroutine Deferred
 * for the caller to await. Version verification, upload and OCR return RxJava Observables instead,
 * so the Retrofit instance needs call adapters for both types.
 */
package com.talvalin.insurance.modules.appmain

import com.talvalin.insurance.modulebase.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap

interface AppApi {
    @POST("/apiaccount/checkLogin")
    fun checkLogin(@Body body: okhttp3.RequestBody): kotlinx.coroutines.Deferred<BaseResponse>

    @POST("/apiaccount/isLogin")
    fun isLogin(@Body body: okhttp3.RequestBody): kotlinx.coroutines.Deferred<BaseResponse>

    @POST("/apiaccount/version/verify")
    fun verifyVersion(@Body body: okhttp3.RequestBody): io.reactivex.Observable<BaseResponse>

    @POST("/apiaccount/home")
    fun getHome(@Body body: okhttp3.RequestBody): kotlinx.coroutines.Deferred<BaseResponse>

    @POST("/msgplat/app/user/msg/biz/list")
    fun listBizMessages(@Body body: okhttp3.RequestBody): kotlinx.coroutines.Deferred<BaseResponse>

    @POST
    fun listBizMessagesPremium(@retrofit2.http.Url url: String, @Body body: okhttp3.RequestBody): kotlinx.coroutines.Deferred<BaseResponse>

    /**
     * Uses the same path as listBizMessages, and the two differ only in name.
     */
    @POST("/msgplat/app/user/msg/biz/list")
    fun listBizMessagesDefault(@Body body: okhttp3.RequestBody): kotlinx.coroutines.Deferred<BaseResponse>

    @Multipart
    @POST("mssbasic/uploadFile")
    fun uploadFile(
        @PartMap files: Map<String, @JvmSuppressWildcards okhttp3.RequestBody>
    ): io.reactivex.Observable<BaseResponse>

    @Multipart
    @Headers("Cache-Control: max-age=640000")
    @POST("mssbasic/ocrIdentify")
    fun ocrIdentify(
        @PartMap files: Map<String, @JvmSuppressWildcards okhttp3.RequestBody>
    ): io.reactivex.Observable<BaseResponse>

    @POST("/mssbasic/app/dict/sync")
    fun syncDict(@Body body: okhttp3.RequestBody): kotlinx.coroutines.Deferred<BaseResponse>
    @POST("/mssbasic/app/dict/getAppDictSyncList")
    fun listAppDictSync(@Body body: okhttp3.RequestBody): kotlinx.coroutines.Deferred<BaseResponse>
}
