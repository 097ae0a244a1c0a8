/*
 * Runs the account actions (login, registration, logout, SMS captcha and password reset) for
 * observing screens. Each public method builds a request bean on the calling thread, hashing or
 * encrypting passwords first. It then launches a coroutine in viewModelScope that wraps the bean
 * with getEncryRequestBody, awaits the AccountApi call and publishes the outcome to that action's
 * own LiveData. Every failure from any of these calls lands in the shared errorMessage, so screens
 * should observe it alongside the result they expect.
 */
package com.talvalin.insurance.modules.usercenter.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talvalin.insurance.KeyJni
import com.talvalin.insurance.crypto.Sm3Digest
import com.talvalin.insurance.crypto.Sm4Cipher
import com.talvalin.insurance.modulebase.getEncryRequestBody
import com.talvalin.insurance.modulebase.handlerException
import com.talvalin.insurance.modulebase.retrofit
import com.talvalin.insurance.modules.usercenter.api.AccountApi
import com.talvalin.insurance.modules.usercenter.jsonbean.LoginOutBean
import com.talvalin.insurance.modules.usercenter.jsonbean.LoginRequestBean
import com.talvalin.insurance.modules.usercenter.jsonbean.LoginResponseBean
import com.talvalin.insurance.modules.usercenter.jsonbean.PassWordRequestBean
import com.talvalin.insurance.modules.usercenter.jsonbean.RegisterRequestBean
import com.talvalin.insurance.modules.usercenter.jsonbean.RegisterResponseBean
import com.talvalin.insurance.modules.usercenter.jsonbean.SmsCaptchaRequestBean
import com.talvalin.insurance.modules.usercenter.jsonbean.UserProfile
import com.minofen.appbasemodule.utils.GsonUtil
import com.minofen.appbasemodule.utils.Utils
import kotlinx.coroutines.launch

class UserCenterViewModel : ViewModel(){

    companion object {
        var  tag = UserCenterViewModel::class.java.simpleName
    }

    val loginResult: MutableLiveData<LoginResponseBean> = MutableLiveData()
    val logoutResult: MutableLiveData<String> = MutableLiveData()
    val registerResult: MutableLiveData<RegisterResponseBean> = MutableLiveData()
    val smsCaptchaResult: MutableLiveData<String> = MutableLiveData()
    val changePasswordResult: MutableLiveData<String> = MutableLiveData()
    /**
     * Shared by all five actions, so a message here does not say which request failed.
     */
    val errorMessage = MutableLiveData<String>()
    /**
     * The getter runs retrofit(...) on every access instead of caching a service in a field.
     */
    val apiService: AccountApi
        get() = retrofit(AccountApi::class.java)

    fun login(loginId : String, password: String, captcha : String, flag : String)
    {
        // The password is sent both SM4-encrypted and as the SM3 digest of its MD5
        val decPassword = Sm4Cipher().encrypt(password, KeyJni.getSm4Key())
        val passwordMD5 = Sm3Digest.hashHex(Utils.getMD5(password), "utf-8")
        val loginRequestBean = LoginRequestBean(loginId, passwordMD5, decPassword, captcha, flag)
        viewModelScope.launch {
            try {
                val response = apiService.login(getEncryRequestBody(loginRequestBean)).await()
                // The payload in response.response is SM4-encrypted JSON, decrypted with the same
                // native key used for the request password.
                val s = Sm4Cipher().decrypt(response.response, KeyJni.getSm4Key())
                Log.d(tag, "login: $s")
                // If Gson yields null, the cast to a non-null type throws and the catch block
                // reports it as an error instead of emitting a result.
                val data = GsonUtil.gson.fromJson(s, LoginResponseBean::class.java) as LoginResponseBean
                Log.d(tag, "login: $data")
                // Setting value directly is allowed because viewModelScope runs this coroutine on
                // the main dispatcher.
                loginResult.value = data
            } catch (e : Exception)
            {
                // Catches network, decryption and parsing failures alike and converts them to text
                // with handlerException.
                errorMessage.postValue(handlerException(e))
            }

        }
    }

    fun changePassword(loginId : String, oldPassword: String, captcha : String,
        newPassword : String,confirmPassword : String, phone : String, flag : String)
    {
        // Both new-password fields are hashed the same way as the login digest, MD5 and then SM3.
        val newMD5 = Sm3Digest.hashHex(Utils.getMD5(newPassword), "utf-8")
        val confirmMD5 = Sm3Digest.hashHex(Utils.getMD5(confirmPassword), "utf-8")
        val passWordBean = PassWordRequestBean(loginId, "", captcha, newMD5, confirmMD5, phone, flag)
        viewModelScope.launch {
            try {
                val response  = apiService.resetPassword(getEncryRequestBody(passWordBean)).await()
                // Unlike login and register, the response string is passed on without SM4
                // decryption.
                changePasswordResult.value = response.response
            }catch (e : Exception)
            {
                errorMessage.postValue(handlerException(e))
            }
        }
    }

    fun register(realName : String, password: String, confirmPassword : String,
                 mobilePhone : String, verifyCode : String)
    {
        // Registration sends only the plain MD5 of each password, with no SM3 digest and no SM4
        // copy.
        val passwordMD5 = Utils.getMD5(password)
        val confirmPwdMD5 = Utils.getMD5(confirmPassword)
        val bean = RegisterRequestBean(realName, passwordMD5, confirmPwdMD5, mobilePhone, verifyCode)
        viewModelScope.launch {
            try {
                val response = apiService.register(getEncryRequestBody(bean)).await()
                val s = Sm4Cipher().decrypt(response.response, KeyJni.getSm4Key())
                registerResult.value = GsonUtil.gson.fromJson(s, RegisterResponseBean::class.java) as RegisterResponseBean
            }catch (e : Exception)
            {
                errorMessage.postValue(handlerException(e))
            }

        }
    }

    fun logout()
    {
        // The token is read when logout() is called, before the coroutine starts, so later changes
        // to UserProfile do not affect this request.
        val userToken = UserProfile.get().userToken
        val requestBean = LoginOutBean(userToken)
        viewModelScope.launch {
            try {
                val response = apiService.logout(getEncryRequestBody(requestBean)).await()
                // Emits the decrypted text as is, without parsing it into a bean.
                logoutResult.value = Sm4Cipher().decrypt(response.response, KeyJni.getSm4Key())
            } catch (e : Exception)
            {
                errorMessage.postValue(handlerException(e))
            }

        }

    }

    fun sendSmsCaptcha(mobilePhone : String, flag : String)
    {
        val bean = SmsCaptchaRequestBean(mobilePhone, flag)
        viewModelScope.launch {
            try {
                apiService.sendSmsCaptcha(getEncryRequestBody(bean)).await()

                // The response body is ignored; "1" only marks that the call completed without
                // throwing.
                smsCaptchaResult.value = "1"
            }catch (e : Exception)
            {
                errorMessage.postValue(handlerException(e))
            }
        }
    }
}
