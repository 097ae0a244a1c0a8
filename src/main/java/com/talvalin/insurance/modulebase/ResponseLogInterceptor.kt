/*
 * Passes each request down the chain unchanged and returns its response untouched.
 */
package com.talvalin.insurance.modulebase

import okhttp3.Interceptor
import okhttp3.Response

class ResponseLogInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        return response
    }


}
