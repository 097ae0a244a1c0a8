package com.talvalin.insurance.converter

import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Retrofit 的转换工厂：BaseResponse 类型的结果交给 ResponseConverter 解析
 */
class ResponseConverterFactory private constructor() : Converter.Factory() {

    companion object {
        @JvmField
        val INSTANCE = ResponseConverterFactory()
    }

    /**
     * Only the exact BaseResponse type matches. Returning null makes Retrofit try the next factory
     * for every other type, including UploadFileResponse.
     */
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? =
        if (type == com.talvalin.insurance.modulebase.BaseResponse::class.java) ResponseConverter else null
}
