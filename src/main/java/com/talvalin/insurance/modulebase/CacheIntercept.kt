package com.talvalin.insurance.modulebase

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 请求声明了 Cache-Control（如 OCR 接口）时，返回结果沿用该缓存策略
 */
class CacheIntercept : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val cacheControl = request.header("Cache-Control") ?: return response
        return response.newBuilder()
            .removeHeader("Pragma")
            .header("Cache-Control", cacheControl)
            .build()
    }
}
