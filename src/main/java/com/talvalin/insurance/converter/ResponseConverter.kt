/*
 * Retrofit converter that turns every response body into a `BaseResponse`, or throws. It reads the
 * body once as text and parses it as `BaseResponse`. If that fails, it parses the text with the
 * upload-file layout and copies that layout's code and message across, along with its payload
 * re-serialized as JSON. Codes "0000000" and "100" return the response. Every other code throws an
 * `Exception` carrying the server message. Code "2013012" first posts an `EmptyActionCallback` and
 * opens `LoginActivity`.
 */
package com.talvalin.insurance.converter

import android.content.Intent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talvalin.insurance.appbase.HQAppManager
import com.talvalin.insurance.modulebase.BaseResponse
import com.talvalin.insurance.modulebase.UploadFileResponse
import com.talvalin.insurance.modules.appmain.activity.MainActivity
import com.talvalin.insurance.modules.appmain.jsonbean.MessageResponse
import com.talvalin.insurance.modules.usercenter.activity.LoginActivity
import com.talvalin.insurance.util.AppStateManager
import com.minofen.appbasemodule.utils.GsonUtil
import okhttp3.ResponseBody
import retrofit2.Converter
import java.io.IOException

/**
 * Function：OKHTTP请求解析的bean
 */
object ResponseConverter : Converter<ResponseBody, Any> {
    private val TAG = "ResponseConverter"
    @Throws(IOException::class)
    override fun convert(value: ResponseBody): Any {
        return parseResponse(value)
    }

    @Throws(IOException::class)
    fun parseResponse(value: ResponseBody): BaseResponse {
        val gson = Gson()
        // Replaced on a successful parse. In the upload-file fallback, every field except
        // `response`, `code` and `message` stays an empty string.
        var response = BaseResponse("", "", "", "", "", "", "", "", "", "", MessageResponse(""))
        // `string()` consumes the body, so both parse attempts reuse this text.
        val str = value.string()
        try {
            response = gson.fromJson<BaseResponse>(str, object : TypeToken<BaseResponse>() {}.type)
        } catch (e: Exception) {
            //按上传文件接口的返回格式解析
            val uploadFileResponse = gson.fromJson<UploadFileResponse>(str, object : TypeToken<UploadFileResponse>() {}.type)
            // If this second parse also fails, its exception propagates out of `convert`.
            response.response = GsonUtil.gson.toJson(uploadFileResponse.response)
            response.code = uploadFileResponse.code
            response.message = uploadFileResponse.message
        }

        if (response.code == "0000000" || response.code == "100") {
            return response
        } else if (response.code == "2013012") {  //无token 跳转到登录页面
            val context = HQAppManager.instance.applicationContext
            val intent = Intent(context, LoginActivity::class.java)
            // Starting an activity from the application context requires `FLAG_ACTIVITY_NEW_TASK`.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            AppStateManager.getInstance().post(MainActivity.EmptyActionCallback())
            context.startActivity(intent)
        }
        // Also reached after the login redirect, so the calling request still fails.
        throw Exception(response.message)
    }


}
