package com.talvalin.insurance.modulebase

import com.b.a.a.a.a.a_2
import com.google.gson.GsonBuilder
import com.talvalin.insurance.appbase.EnvConfig
import com.talvalin.insurance.appbase.HQAppManager
import com.talvalin.insurance.converter.ResponseConverter2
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
import okhttp3.MediaType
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

    var retrofit: Retrofit

    const val READ_TIMEOUT: Long = 3

    const val CONNECT_TIMEOUT: Long = 3

    init {
        val gson = GsonBuilder()
            .a()
            .create()

        val _builder = Retrofit.Builder()
            .baseUrl(EnvConfig.getBaseUrl())
            .addConverterFactory(ResponseConverter2.INSTANCE)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(a_2.a.a())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        val okHttpClient = providerHttpClient()
        retrofit = _builder.client(okHttpClient).build()

    }

    fun providerHttpClient(): OkHttpClient {
        val baseDir = HQAppManager.instance.applicationContext.cacheDir
        val cacheDir = File(baseDir, "cache_network")

        val builder = ZAHttpClient.instance.okHttpClient.newBuilder()
        builder.a(providerInterceptor())
            .b(providerHttpLoggingInterceptor())
            .b(CacheIntercept())
        builder.sslSocketFactory(ZASSLSocketFactory.getInstance(), ZATrustManager.getInstance())
            .a(CONNECT_TIMEOUT, TimeUnit.MINUTES)
            .b(READ_TIMEOUT, TimeUnit.MINUTES)
        return builder.build()
    }


    fun providerHttpLoggingInterceptor(): HttpLoggingInterceptor {
        val interceptor = HttpLoggingInterceptor()
        if (EnvConfig.isDevEnvironment()) {
            interceptor.a(HttpLoggingInterceptor.Level.BODY)
        } else {
            interceptor.a(HttpLoggingInterceptor.Level.NONE)
        }
        return interceptor
    }

    fun providerInterceptor(): Interceptor {
        return object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {

                val request = chain.request()
                val urlStr = chain.request().url().toString()


                val newRequest = request.newBuilder()

                val requestId = UUID.randomUUID().toString() + System.currentTimeMillis()
                newRequest.b("Accept", "application/json").b("requestId",
                        requestId).b("authToken", PackageUtil.getDeviceID())
                        .b("Content-type", "application/json")
                        .b("token", UserProfile.get().userToken)
                if (urlStr.contains("login")) {
                    val body = chain.request().body()
                    newRequest.b("sign", requestId + Sm3Digest.hashHex(GsonUtil.gson
                            .toJson(body), "UTF-8"))
                }

                val rb = request.body()
                if (0L == rb?.contentLength()) {
                    val rbTmp = RequestBody.create(MediaType.b("application/json"), JSONObject().toString())
                    newRequest.a(rbTmp)
                }
                return chain.proceed(newRequest.build())
            }
        }
    }
}
