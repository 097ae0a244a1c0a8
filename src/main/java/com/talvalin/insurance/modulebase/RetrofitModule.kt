/*
 * Builds one shared Retrofit instance the first time RetrofitModule is accessed, pointing at
 * EnvConfig.baseUrl and accepting both coroutine Deferred and RxJava2 return types. The init block
 * calls providerHttpClient, which starts from the ZAHttpClient base client and adds a
 * header-stamping application interceptor, a logging interceptor, CacheIntercept, custom TLS and
 * timeouts. providerInterceptor marks every request with JSON headers, a fresh requestId, the
 * device ID and the user token. It also signs login requests with SM3 and replaces zero-length
 * bodies with an empty JSON object.
 */
package com.talvalin.insurance.modulebase

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.google.gson.GsonBuilder
import com.talvalin.insurance.appbase.EnvConfig
import com.talvalin.insurance.appbase.HQAppManager
import com.talvalin.insurance.converter.ResponseConverterFactory
import com.talvalin.insurance.crypto.Sm3Digest
import com.talvalin.insurance.modules.usercenter.jsonbean.UserProfile
import com.minofen.appbasemodule.net.ZAHttpClient
import com.minofen.appbasemodule.net.ZASSLSocketFactory
import com.minofen.appbasemodule.net.ZATrustManager
import com.minofen.appbasemodule.securety.PackageUtil
import com.minofen.appbasemodule.utils.GsonUtil
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * HTTP 请求
 */
object RetrofitModule {

    private const val TAG = "RetrofitModule"

    /**
     * Assigned once in init, before any caller can read it.
     */
    var retrofit: Retrofit

    /**
     * Counted in minutes, not seconds, because providerHttpClient passes TimeUnit.MINUTES.
     */
    const val READ_TIMEOUT: Long = 3

    const val CONNECT_TIMEOUT: Long = 3

    /**
     * Reaching the application context through providerHttpClient means HQAppManager must be set
     * up before this object is first touched.
     */
    init {
        val gson = GsonBuilder()
            .setLenient()
            .create()

        // Retrofit asks converter factories in the order they were added, so
        // ResponseConverterFactory gets the first chance before Gson.
        val _builder = Retrofit.Builder()
            .baseUrl(EnvConfig.baseUrl)
            .addConverterFactory(ResponseConverterFactory.INSTANCE)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        val okHttpClient = providerHttpClient()
        retrofit = _builder.client(okHttpClient).build()

    }

    fun providerHttpClient(): OkHttpClient {
        val baseDir = HQAppManager.instance.applicationContext.cacheDir
        val cacheDir = File(baseDir, "cache_network")

        // newBuilder starts from the base client's settings, so interceptors added here stack
        // after any it already has.
        val builder = ZAHttpClient.instance.okHttpClient.newBuilder()
        // Network interceptors run after the application one, so logging sees the headers added by
        // providerInterceptor.
        builder.addInterceptor(providerInterceptor())
            .addNetworkInterceptor(providerHttpLoggingInterceptor())
            .addNetworkInterceptor(CacheIntercept())
        builder.sslSocketFactory(ZASSLSocketFactory.getInstance(), ZATrustManager.getInstance())
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MINUTES)
            .readTimeout(READ_TIMEOUT, TimeUnit.MINUTES)
        return builder.build()
    }


    fun providerHttpLoggingInterceptor(): HttpLoggingInterceptor {
        val interceptor = HttpLoggingInterceptor()
        if (EnvConfig.isDevEnvironment()) {
            // BODY logs full headers and payloads, so it is enabled only in the dev environment.
            interceptor.level = HttpLoggingInterceptor.Level.BODY
        } else {
            interceptor.level = HttpLoggingInterceptor.Level.NONE
        }
        return interceptor
    }

    fun providerInterceptor(): Interceptor {
        return object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {

                val request = chain.request()
                val urlStr = chain.request().url.toString()


                val newRequest = request.newBuilder()

                // A random UUID followed by the current milliseconds, which gives 36 characters
                // plus 13 digits.
                val requestId = UUID.randomUUID().toString() + System.currentTimeMillis()
                // addHeader appends, so a header the caller already set is kept beside these.
                newRequest.addHeader("Accept", "application/json").addHeader("requestId",
                        requestId).addHeader("authToken", PackageUtil.getDeviceID())
                        .addHeader("Content-type", "application/json")
                        .addHeader("token", UserProfile.get().userToken)
                // Matches "login" anywhere in the full URL, including the query string.
                if (urlStr.contains("login")) {
                    val body = okio.Buffer()
                    chain.request().body?.writeTo(body)
                    // The signature is the requestId followed by the SM3 hex digest of the
                    // original body text.
                    newRequest.addHeader("sign", requestId + Sm3Digest.hashHex(body.readUtf8(), "UTF-8"))
                }

                val rb = request.body
                // A null body or an unknown length (-1) leaves the request unchanged; only an
                // exact zero length is replaced, and post() also forces the method to POST.
                if (0L == rb?.contentLength()) {
                    val rbTmp = RequestBody.create("application/json".toMediaTypeOrNull(), JSONObject().toString())
                    newRequest.post(rbTmp)
                }
                return chain.proceed(newRequest.build())
            }
        }
    }
}
