/*
 * Retrofit interface posting a scan-record request body; the call returns a coroutine Deferred
 * holding a BaseResponse.
 */
package com.talvalin.insurance.modules.scan

import com.talvalin.insurance.modulebase.BaseResponse
import kotlinx.coroutines.Deferred
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface ScanApi {

    @POST("/warning/scan/scanUserRecod.gif")
    fun uploadScanRecord(@Body requestBody: RequestBody): Deferred<BaseResponse>
}
