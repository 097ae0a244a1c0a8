package com.talvalin.insurance.modules.usercenter.api

import com.talvalin.insurance.modulebase.BaseResponse
import kotlinx.coroutines.Deferred
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * @Description: 登入注册复位等，账号相关的网络请求接口
 */
interface AccountApi {


    /**
     * 登录
     */
    @POST("/apiaccount/login")
    fun login(@Body requestBody: RequestBody): Deferred<BaseResponse>

    /**
     * 退出登录
     */
    @POST("/apiaccount/loginOut")
    fun logout(@Body requestBody: RequestBody): Deferred<BaseResponse>

    /**
     * 重设密码
     */
    @POST("/apiaccount/reSetpassword")
    fun resetPassword(@Body requestBody: RequestBody): Deferred<BaseResponse>

    /**
     * 获取短信验证码
     */
    @POST("/apiaccount/smsCaptcha")
    fun sendSmsCaptcha(@Body requestBody: RequestBody): Deferred<BaseResponse>

    /**
     * 注册
     */
    @POST("/apiaccount/register")
    fun register(@Body requestBody: RequestBody): Deferred<BaseResponse>
}
