/*
 * Runs the main screen's network requests and hands the results to the UI through LiveData fields.
 * Most calls use the AppApi service from retrofit(), either inside viewModelScope coroutines or as
 * returned Observables, and their replies are decrypted with Sm4Cipher before Gson parses them.
 * The face flow builds its own OkHttp requests, and its steps must run in order.
 * requestAuthorizationOfTencent posts a RespDataX to respData, and verifyLiveness needs that
 * RespDataX to fill its signed headers before it posts to livenessData or faceCompareData.
 * Dictionary sync compares server versions with JSON files in app-private storage, which writeFile
 * saves and getDictionary reads back under the same data key.
 */
package com.talvalin.insurance.modules.appmain.viewmodel

import android.content.Context
import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welvilio.sdk.agent.engine.external.OkHttp3Instrumentation
import com.google.gson.reflect.TypeToken
import com.talvalin.insurance.KeyJni
import com.talvalin.insurance.appbase.EnvConfig
import com.talvalin.insurance.appbase.HQAppManager
import com.talvalin.insurance.crypto.Sm4Cipher
import com.talvalin.insurance.modulebase.BaseResponse
import com.talvalin.insurance.modulebase.ResponseBean
import com.talvalin.insurance.modulebase.getBaseRequestHeaders
import com.talvalin.insurance.modulebase.getEncryRequestBody
import com.talvalin.insurance.modulebase.getNomalRequestBody
import com.talvalin.insurance.modulebase.handlerException
import com.talvalin.insurance.modulebase.retrofit
import com.talvalin.insurance.modules.appmain.AppApi
import com.talvalin.insurance.modules.appmain.jsonbean.AppCommon
import com.talvalin.insurance.modules.appmain.jsonbean.AppCommonWrapper
import com.talvalin.insurance.modules.appmain.jsonbean.Authorization
import com.talvalin.insurance.modules.appmain.jsonbean.CheckUpdateRequest
import com.talvalin.insurance.modules.appmain.jsonbean.CheckUpdateResponse
import com.talvalin.insurance.modules.appmain.jsonbean.CommonObject
import com.talvalin.insurance.modules.appmain.jsonbean.DictCondition
import com.talvalin.insurance.modules.appmain.jsonbean.DictListRequestBody
import com.talvalin.insurance.modules.appmain.jsonbean.DictListRequestParam
import com.talvalin.insurance.modules.appmain.jsonbean.DictRequestBody
import com.talvalin.insurance.modules.appmain.jsonbean.DictRequestParam
import com.talvalin.insurance.modules.appmain.jsonbean.FaceAuthorizationRequest
import com.talvalin.insurance.modules.appmain.jsonbean.FaceCompareResult
import com.talvalin.insurance.modules.appmain.jsonbean.Header
import com.talvalin.insurance.modules.appmain.jsonbean.HomeConfigRequestBean
import com.talvalin.insurance.modules.appmain.jsonbean.LiveAuthorizationRequest
import com.talvalin.insurance.modules.appmain.jsonbean.LiveNessResult
import com.talvalin.insurance.modules.appmain.jsonbean.MessageResponse
import com.talvalin.insurance.modules.appmain.jsonbean.Objects
import com.talvalin.insurance.modules.appmain.jsonbean.OcrImageList
import com.talvalin.insurance.modules.appmain.jsonbean.OcrParam
import com.talvalin.insurance.modules.appmain.jsonbean.PackageList
import com.talvalin.insurance.modules.appmain.jsonbean.Packages
import com.talvalin.insurance.modules.appmain.jsonbean.ProductBean
import com.talvalin.insurance.modules.appmain.jsonbean.RecognizeObjects
import com.talvalin.insurance.modules.appmain.jsonbean.RecognizeResponse
import com.talvalin.insurance.modules.appmain.jsonbean.RespData
import com.talvalin.insurance.modules.appmain.jsonbean.RespDataX
import com.talvalin.insurance.modules.appmain.jsonbean.UploadImageParam
import com.talvalin.insurance.modules.usercenter.jsonbean.LoginResponseBean
import com.talvalin.insurance.modules.usercenter.jsonbean.UserProfile
import com.talvalin.insurance.util.DateFormatUtil
import com.talvalin.insurance.util.DesCipher
import com.talvalin.insurance.util.HmacMd5Signer
import com.minofen.appbasemodule.utils.GsonUtil
import com.minofen.appbasemodule.utils.Utils
import com.minofen.appbasemodule.utils.ZALog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.io.OutputStreamWriter
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class MainModel : ViewModel() {

    companion object {
        /**
         * Log tag holding the class's simple name, used by the dictionary version log in
         * syncDictionaries.
         */
        private val TAG = MainModel::class.java.simpleName
    }

    /**
     * Set by login once the reply is decrypted and parsed; a failed call leaves it untouched and
     * reports through errorData instead.
     */
    val loginData = MutableLiveData<LoginResponseBean>()

    val productData = MutableLiveData<ProductBean>()

    val messageData = MutableLiveData<MessageResponse>()

    /**
     * Receives the image string from a DOWNLOADSTANDARDIMAGE reply, or an empty string when the
     * reply carries none, so observers can tell an empty result from no reply yet.
     */
    val imageData = MutableLiveData<String>()

    /**
     * Text from handlerException for failures in login, loadProduct and requestHomeConfig; the
     * other request methods report elsewhere or only print.
     */
    val errorData = MutableLiveData<String>()

    /**
     * Filled from a GETAUTHORIZATIONOFTENCENT reply; verifyLiveness turns its liveAuthorization or
     * faceAuthorization and its timestamp into request headers.
     */
    val respData = MutableLiveData<RespDataX>()
    val faceCompareData = MutableLiveData<FaceCompareResult>()
    val livenessData = MutableLiveData<LiveNessResult>()

    /**
     * Messages from the signed interfaceChannel calls and the face requests; written with
     * postValue because OkHttp callbacks run off the main thread.
     */
    val toastData = MutableLiveData<String>()
    private val statusData = MutableLiveData<String>()
    private val dictionaryData = MutableLiveData<String>()


    /**
     * Each request method calls this at the point of use; the ViewModel stores no service
     * instance.
     */
    fun getMainApi(): AppApi {
        return retrofit(AppApi::class.java)
    }

    /**
     * 登录
     */
    fun login(registionId: String) {
        // viewModelScope dispatches on the main thread, which is why loginData can be assigned
        // with .value directly.
        viewModelScope.launch {
            try {
                val userProfile = UserProfile.get()
                val token = userProfile.token
                // Pairs the stored session token with registionId and sends it through
                // getEncryRequestBody, while loadProduct sends the same bean type through
                // getNomalRequestBody.
                val homeConfigRequestBean = HomeConfigRequestBean(
                    token,
                    registionId
                )
                val productResponse =
                    getMainApi().isLogin(getEncryRequestBody(homeConfigRequestBean))
                        .await()
                Sm4Cipher().decrypt(productResponse.response, KeyJni.getSm4Key())
                // The reply's response field is ciphertext and must be decrypted with the SM4 key
                // from KeyJni before Gson can read it as LoginResponseBean.
                loginData.value = GsonUtil.gson.fromJson(
                    Sm4Cipher().decrypt(productResponse.response, KeyJni.getSm4Key()),
                    LoginResponseBean::class.java
                ) as LoginResponseBean
            } catch (e: Exception) {
                // Any exception in the block ends up here, including one from UserProfile.get or
                // from parsing, and becomes errorData text.
                e.printStackTrace()
                errorData.postValue(handlerException(e))
            }
        }
    }

    fun checkUpdate(): Observable<CheckUpdateResponse> {
        // Stays empty when reading the profile throws, so the update check is still sent without a
        // mobile number.
        var mobile = ""
        try {
            val userProfile = UserProfile.get()
            mobile = userProfile.user.mobile
        } catch (e: Exception) {

        }

        // The package name and installed version go into the request together with the mobile
        // number.
        val `package` = Utils.getPackageName(HQAppManager.instance.applicationContext)
        val version = Utils.getAppVersion(HQAppManager.instance.applicationContext)

        val params = CheckUpdateRequest(
            `package`,
            version,
            mobile
        )

        // Nothing is sent until the caller subscribes. The request runs on Schedulers.io and
        // results are observed on the main thread, where map decrypts the reply with the SM4 key
        // and parses it as CheckUpdateResponse.
        return getMainApi().verifyVersion(getEncryRequestBody(params))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .map {
                GsonUtil.gson.fromJson(
                    Sm4Cipher().decrypt(it.response, KeyJni.getSm4Key()),
                    CheckUpdateResponse::class.java
                ) as CheckUpdateResponse
            }
    }

    /**
     * 获取数据
     */
    fun loadProduct() {
        viewModelScope.launch {
            try {
                val userProfile = UserProfile.get()
                val token = userProfile.token
                val homeConfigRequestBean = HomeConfigRequestBean(
                    token,
                    ""
                )
                // Uses the same token bean as login with an empty second field; the reply is still
                // SM4-decrypted before it is parsed into ProductBean.
                val productResponse =
                    getMainApi().getHome(getNomalRequestBody(homeConfigRequestBean))
                        .await()
                productData.value = GsonUtil.gson.fromJson(
                    Sm4Cipher().decrypt(productResponse.response, KeyJni.getSm4Key()),
                    ProductBean::class.java
                ) as ProductBean
            } catch (e: Exception) {
                errorData.postValue(handlerException(e))
            }
        }
    }

    /**
     * 获取消息
     */
    fun loadAppCommonList() {
        viewModelScope.launch {
            try {
                val userProfile = UserProfile.get()
                val token = userProfile.token
                val appCommon: AppCommon = AppCommon(
                    token,
                    "1",
                    "1"
                )
                val appCommonWrapper = AppCommonWrapper(appCommon)

                // EnvConfig.buildType picks the endpoint. "prd" posts to the full URL in the
                // msg.prd.url setting, "pre" uses listBizMessagesDefault, and any other value
                // falls through to listBizMessages. Every branch sends the wrapper as plain JSON
                // with no encryption.
                val appListCommon: BaseResponse =
                    when (EnvConfig.buildType) {
                        "prd" -> {
                            getMainApi().listBizMessagesPremium(EnvConfig.setting("msg.prd.url"),
                                RequestBody.create(
                                    "application/json".toMediaTypeOrNull(),
                                    GsonUtil.gson.toJson(appCommonWrapper))
                            ).await()
                        }
                        "pre" -> {
                            getMainApi().listBizMessagesDefault(
                                RequestBody.create(
                                    "application/json".toMediaTypeOrNull(),
                                    GsonUtil.gson.toJson(appCommonWrapper))
                            ).await()
                        }
                        else -> {
                            getMainApi().listBizMessages(
                                RequestBody.create(
                                    "application/json".toMediaTypeOrNull(),
                                    GsonUtil.gson.toJson(appCommonWrapper))
                            ).await()
                        }
                    }
                // The list is taken from the reply as it stands, with no decryption step.
                messageData.value = appListCommon.list
            } catch (e: Exception) {
                // Errors here are only printed; messageData keeps its previous value and errorData
                // is not set.
                e.printStackTrace()
            }
        }
    }

    fun requestHomeConfig() {
        viewModelScope.launch {
            try {
                val userProfile = UserProfile.get()
                val token = userProfile.token
                val homeConfigRequestBean = HomeConfigRequestBean(
                    token,
                    ""
                )
                // The reply is discarded; only a thrown failure has an effect, through errorData.
                getMainApi().checkLogin(getNomalRequestBody(homeConfigRequestBean))
                    .await()

            } catch (e: Exception) {
                errorData.postValue(handlerException(e))
            }
        }
    }

    /**
     * Returns nothing; the outcome arrives later on respData, or on toastData when it fails.
     */
    fun requestAuthorizationOfTencent(
        faceCompareHash: String?,
        faceLiveHash: String?,
        imageId: String
    ) {
        // This method and downloadStandardImage post to the same path and differ only in the
        // request type. That type is written into the header and also selects how
        // sendSignedRequest handles the reply.
        val url = EnvConfig.baseUrl + "/com_ifp_ipartner" + "/interfaceChannel"
        val body: String =
            buildRecognizeRequest(faceCompareHash, faceLiveHash, imageId, "GETAUTHORIZATIONOFTENCENT")
        sendSignedRequest(url, body, "GETAUTHORIZATIONOFTENCENT")

    }

    fun downloadStandardImage(
        faceCompareHash: String,
        faceLiveHash: String,
        imageId: String
    ) {
        val url = EnvConfig.baseUrl + "/com_ifp_ipartner" + "/interfaceChannel"
        val body: String =
            buildRecognizeRequest(faceCompareHash, faceLiveHash, imageId, "DOWNLOADSTANDARDIMAGE")
        sendSignedRequest(url, body, "DOWNLOADSTANDARDIMAGE")
    }

    /**
     * 构造加密后的识别请求报文
     */
    fun buildRecognizeRequest(
        faceCompareHash: String?,
        faceLiveHash: String?,
        imageId: String,
        requestType: String
    ): String {
        // The inner payload carries device info and the session token; this method has no try
        // block, so an exception from UserProfile.get goes to the caller.
        val commonObject: CommonObject = CommonObject(
            "",
            Utils.getDeviceInfo(HQAppManager.instance.applicationContext),
            "",
            UserProfile.get().token
        )
        val objects: Objects = Objects(
            commonObject,
            imageId,
            faceCompareHash,
            faceLiveHash,
            "tencent"
        )
        val recognizeObjects: RecognizeObjects = (RecognizeObjects(objects))
        val body: String = GsonUtil.gson.toJson(recognizeObjects)

        // The serialized payload is 3DES-encrypted with the sign key from KeyJni. Every newline is
        // then removed so the ciphertext is one line when it is embedded as the packages response
        // string.
        var response: String = DesCipher.encrypt3DES(body, KeyJni.getSignKey())
        response = response.replace("\n".toRegex(), "")


        // Local time in yyyy-MM-dd HH:mm:ss form, sent in the header as the request time.
        val currentTime: String = DateFormatUtil.formatWithPattern(Date(), "yyyy-MM-dd HH:mm:ss")
        // A UUID string has 36 characters including four hyphens; removing them leaves a
        // 32-character hex message id that is new for each request.
        var messageId: String = UUID.randomUUID().toString()
        messageId = messageId.replace("-", "")

        // requestType is carried in this header; sendSignedRequest later reads responseCode and
        // errorMessage from the same Header type in the reply.
        val header: Header = Header(
            "0",
            "YOUR_COM_ID",
            "",
            "",
            "JYB",
            "",
            "",
            requestType,
            "",
            "",
            currentTime,
            messageId
        )

        val packages : Packages= Packages(
            header,
            "",
            response
        )
        val packageList: PackageList = (PackageList(packages))

        // The outgoing envelope uses RecognizeResponse, the same type sendSignedRequest parses the
        // reply into, so request and reply share one shape: packageList.packages with a header and
        // a response string.
        val request: RecognizeResponse = RecognizeResponse(packageList)
        val sb: String = GsonUtil.gson.toJson(request)

        return sb
    }

    /**
     * 签名后提交请求，并解析返回结果
     */
    private fun sendSignedRequest(url: String, body: String, requestType: String) {
        // Computes an HMAC-MD5 over the exact body string that is sent, keyed with the same sign
        // key used for 3DES, and turns it into hex. Changing the body after this point would make
        // the signature no longer match it.
        val hmacMd5Signer = HmacMd5Signer(KeyJni.getSignKey().toByteArray())
        val sign: String = HmacMd5Signer.toHex(hmacMd5Signer.sign(body))
        val strBuffer = StringBuffer()
        val com_id = "YOUR_COM_ID"
        // Milliseconds since the epoch as a decimal string, sent as the time query value.
        val times = System.currentTimeMillis().toString() + ""
        // Builds url?sign=<hex>&com_id=<id>&time=<millis>. The values are appended without URL
        // encoding, which hex and decimal digits do not need.
        val strUrl = strBuffer.append(url)
            .append("?")
            .append("sign=")
            .append(sign)
            .append("&")
            .append("com_id=")
            .append(com_id)
            .append("&")
            .append("time=")
            .append(times)
            .toString()
        val client: OkHttpClient =
            OkHttp3Instrumentation.init().newBuilder().build()
        // The body is sent as text/plain, which matches the Content-Type header added below.
        val requestBody: RequestBody = RequestBody.create("text/plain".toMediaTypeOrNull(), body)
        val request: Request = Request.Builder().url(strUrl).method("POST", requestBody)
            .addHeader("Accept", "application/json, text/plain, */*")
            .addHeader("Accept-Encoding", "gzip, deflate")
            .addHeader("Accept-Language", "zh-CN,zh;q=0.9")
            .addHeader("Connection", "keep-alive")
            .addHeader("Content-Type", "text/plain")
            .build()
        // enqueue runs the call on OkHttp's threads and returns at once, so both callbacks post to
        // LiveData instead of setting values.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                toastData.postValue("验签失败!")
                e.printStackTrace()
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // A non-2xx status gets the same toast as a failed check, and the response is
                // closed because its body is never read.
                if (!response.isSuccessful) {
                    toastData.postValue("验签失败！")
                    response.close()
                    return
                }
                // string() reads and closes the body, which can be read only once, so the text is
                // kept in result for parsing.
                val result = response.body!!.string()
                try {
                    val recognizeResponse: RecognizeResponse = GsonUtil.gson
                        .fromJson(result, object : TypeToken<RecognizeResponse?>() {}.type)
                    val packageList = recognizeResponse.packageList
                    // Only a responseCode of "0" counts as success; any other code shows the
                    // errorMessage from the reply header instead.
                    if ("0" == packageList.packages.header.responseCode) {
                        // Decrypts the reply's response field with 3DES and the sign key,
                        // reversing what buildRecognizeRequest did to the request payload.
                        val respData: RespData =
                            GsonUtil.gson.fromJson(DesCipher.decrypt3DES(packageList.packages.response, KeyJni.getSignKey()), object :
                                TypeToken<RespData?>() {}.type)
                        // For DOWNLOADSTANDARDIMAGE the image string goes to imageData, with an
                        // empty one posted as "". Every other request type, here
                        // GETAUTHORIZATIONOFTENCENT, posts the inner RespDataX to respData.
                        if (requestType == "DOWNLOADSTANDARDIMAGE") {
                            if (respData.respData.image.isNotEmpty()) {
                                imageData.postValue(respData.respData.image)
                            } else {
                                if (respData.respData.image.isEmpty()) {
                                    imageData.postValue("")
                                }
                            }
                        } else {
                            respData.respData.let {
                                // this@MainModel is required because the local respData declared
                                // above shadows the LiveData field of the same name.
                                this@MainModel.respData.postValue(
                                    it
                                )
                            }
                        }

                    } else {
                        toastData.postValue(packageList.packages.header.errorMessage)
                    }

                } catch (e: Exception) {
                    // A parse or decryption failure on an HTTP-successful reply gets the same
                    // generic toast.
                    toastData.postValue("验签失败！")
                }
            }
        })
    }

    fun verifyLiveness(
        respDataX: RespDataX,
        liveAuthorizationRequest: LiveAuthorizationRequest?,
        faceAuthorizationRequest: FaceAuthorizationRequest?
    ) {
        // The face request is checked second, so when both requests are non-null the face body and
        // authorization replace the liveness ones. When neither is given, the method shows a toast
        // and returns before building any request.
        var requestBody: RequestBody? = null
        var authorization: Authorization? = null
        if (liveAuthorizationRequest != null) {
            requestBody = RequestBody.create(
                "application/json,text/plain".toMediaTypeOrNull(),
                GsonUtil.gson.toJson(liveAuthorizationRequest)
            )
            authorization = respDataX.liveAuthorization
        }
        if (faceAuthorizationRequest != null) {
            requestBody = RequestBody.create(
                "application/json,text/plain".toMediaTypeOrNull(),
                GsonUtil.gson.toJson(faceAuthorizationRequest)
            )
            authorization = respDataX.faceAuthorization
        }
        if (requestBody == null) {
            toastData.postValue("数据异常，请重试!")
            return
        }
        // The URL comes from the face.url setting. The action, version, region and Authorization
        // values come from the chosen Authorization object, and the timestamp comes from respDataX
        // itself. The caller must therefore pass the RespDataX that sendSignedRequest posted to
        // respData.
        val requestBuilder = Request.Builder()
            .url(EnvConfig.setting("face.url"))
            .method("POST", requestBody)
            .addHeader("Host", "iai.tencentcloudapi.com")
            .addHeader("X-TC-Language", "zh-CN")
            .addHeader("Connection", "keep-alive")
            .addHeader("X-TC-RequestClient", "APIExplorer")
            .addHeader("Content-Type", "application/json")
            .addHeader("X-TC-Action", authorization?.XTCAction!!)
            .addHeader("X-TC-Timestamp", respDataX.timestamp)
            .addHeader("X-TC-Version", authorization?.XTCVersion!!)
            .addHeader("X-TC-Region", authorization?.XTCRegion!!)
            .addHeader("Authorization", authorization?.Authorization!!)
        // Starts from the same instrumented client as sendSignedRequest and adds a 30-second
        // connect timeout.
        val httpClient: OkHttpClient = OkHttp3Instrumentation.init().newBuilder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .build()
        val request: Request = requestBuilder.build()
        httpClient.newCall(request).enqueue(object : Callback {
            // The toast text depends on which request object was passed, so the user sees either a
            // liveness failure or a face failure message.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                if (liveAuthorizationRequest != null) {
                    toastData.postValue("活体检测失败!" + e.message)
                }
                if (faceAuthorizationRequest != null) {
                    toastData.postValue("人脸识别失败!" + e.message)
                }
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    if (liveAuthorizationRequest != null) {
                        toastData.postValue("活体检测失败!" + response.message)
                    }
                    if (faceAuthorizationRequest != null) {
                        toastData.postValue("人脸检测失败!" + response.message)
                    }
                    return
                }
                // result is null when the response has no body.
                val result =
                    if (response.body != null) response.body!!.string() else null
                try {
                    // The same JSON text is parsed as LiveNessResult or FaceCompareResult,
                    // depending on which request was sent, and posted to the matching LiveData.
                    if (liveAuthorizationRequest != null) {
                        val liveNessResult: LiveNessResult = GsonUtil.gson
                            .fromJson(
                                result,
                                object : TypeToken<LiveNessResult?>() {}.type
                            )
                        livenessData.postValue(liveNessResult)
                    }
                    if (faceAuthorizationRequest != null) {
                        val faceCompareResult: FaceCompareResult = GsonUtil.gson
                            .fromJson(
                                result,
                                object : TypeToken<FaceCompareResult?>() {}.type
                            )
                        faceCompareData.postValue(faceCompareResult)
                    }
                } catch (e: Exception) {
                    if (liveAuthorizationRequest != null) {
                        toastData.postValue("活体检测失败!" + e.message)
                        e.printStackTrace()
                    }
                    if (faceAuthorizationRequest != null) {
                        toastData.postValue("人脸识别失败!" + e.message)
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * 图片上传
     */
    fun uploadImage(params: UploadImageParam): Observable<BaseResponse> {
        // Each text field becomes its own RequestBody keyed by part name, and the whole map is
        // passed to uploadFile.
        val paramsMap = HashMap<String, RequestBody>()
        paramsMap["filetype"] =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), params.filetype)
        paramsMap["relaid"] =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), params.relaid)
        paramsMap["relatable"] =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), params.relatable)
        paramsMap["reqsource"] =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), params.reqsource)
        paramsMap["imglist"] =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), params.imglist)
        paramsMap["operate"] =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), params.operate)

        val file1 = File(params.file1)
        // OkHttp reads a File body only when the request is written, so the path in params.file1
        // must still exist when the upload is sent.
        val fileBody = RequestBody.create("image/jpg".toMediaTypeOrNull(), file1)
        // The key embeds the text "; filename=" and the file name. When the key is written into
        // the part's name="…" disposition, this closes the name early and adds a filename
        // attribute; for a file named a.jpg the key is file1"; filename="a.jpg.
        paramsMap["file1\"; filename=\"" + file1.name] = fileBody
        return getMainApi().uploadFile(paramsMap)
    }

    /**
     * OCR识别
     */
    fun uploadOcr(params: OcrParam): Observable<BaseResponse> {
        val paramsMap = HashMap<String, RequestBody>()

        // imgList is parsed only to decide which files to attach; the raw string is also sent
        // unchanged as the imgList part.
        val imageListBean: OcrImageList =
            GsonUtil.gson
                .fromJson(params.imgList, object : TypeToken<OcrImageList>() {}.type)

        paramsMap["businesssys"] =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), params.businesssys)
        paramsMap["relaid"] =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), params.relaid)
        paramsMap["relatable"] =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), params.relatable)
        paramsMap["deviceId"] =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), Utils.getDeviceInfo(HQAppManager.instance.applicationContext))
        paramsMap["imgList"] =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), params.imgList)
        paramsMap["deviceModel"] =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), Utils.getDeviceName())
        // SDK_INT is appended with no separator, so API level 33 gives "Android33".
        paramsMap["deviceOSAndVersion"] =
            RequestBody.create(
                "multipart/form-data".toMediaTypeOrNull(),
                "Android" + Build.VERSION.SDK_INT
            )
        paramsMap["imgType"] =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), params.imgType)
        paramsMap["leformid"] =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), params.leformid)


        // A non-null fileBankCard in the parsed list means a single bank-card file is attached.
        // Otherwise both front and back image files are attached, so params.fileFront and
        // params.fileBack must name files that exist.
        if (imageListBean.fileBankCard != null) {
            val fileBankCard = File(params.fileBankCard)
            val bankCardBody = RequestBody.create("image/jpg".toMediaTypeOrNull(), fileBankCard)
            paramsMap["fileBankCard\"; filename=\"" + fileBankCard.name] = bankCardBody
        } else {
            val fileFront = File(params.fileFront)
            val frontBody = RequestBody.create("image/jpg".toMediaTypeOrNull(), fileFront)
            paramsMap["fileFront\"; filename=\"" + fileFront.name] = frontBody
            val fileBack = File(params.fileBack)
            val backBody = RequestBody.create("image/jpg".toMediaTypeOrNull(), fileBack)
            paramsMap["fileBack\"; filename=\"" + fileBack.name] = backBody
        }

        return getMainApi().ocrIdentify(paramsMap)
    }

    // 数据字典数据同步
    private fun launchDictFetch(
        datekey: String,
        systemId: String,
        version: String
    ) {

        // Each call starts its own coroutine, so a single syncDictionaries pass can trigger
        // several fetches that run independently.
        viewModelScope.launch {
            try {
                val dictCondition: DictCondition = DictCondition(
                    datekey,
                    systemId,
                    version
                )
                val list = ArrayList<DictCondition>()
                list.add(dictCondition)
                val dictRequestParam: DictRequestParam = DictRequestParam(list)
                // getBaseRequestHeaders supplies the common header, and the single DictCondition
                // asks for one data key, system id and version.
                val dictRequestParams: DictRequestBody = DictRequestBody(
                    getBaseRequestHeaders(),
                    dictRequestParam
                )
                val dictRequestBody = RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    GsonUtil.gson.toJson(dictRequestParams)
                )
                val response = getMainApi().syncDict(dictRequestBody).await()
                // Saves the raw response string as the file named by datekey, the same name
                // getDictionary reads back; any failure here is only printed.
                writeFile(datekey, response.response!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun syncDictionaries() {
        viewModelScope.launch {
            try {
                // "mss" is passed as given to request the list of dictionaries to sync.
                val dictRequestParam: DictListRequestParam =
                    DictListRequestParam("mss")
                val dictRequestParams: DictListRequestBody =
                    DictListRequestBody(
                        getBaseRequestHeaders(),
                        dictRequestParam
                    )
                val dictRequestBody = RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    GsonUtil.gson.toJson(dictRequestParams)
                )
                val response = getMainApi().listAppDictSync(dictRequestBody).await()
                // Unlike the login and product replies, the list reply's response field is parsed
                // as plain JSON without decryption.
                val responseBean = GsonUtil.gson.fromJson<ResponseBean>(
                    response.response,
                    object : TypeToken<ResponseBean>() {}.type
                )

                val dictSyncVoList = responseBean?.dictSyncVoList!!
                for (dictSyncVo in dictSyncVoList) {
                    val dictionaries = getDictionary(dictSyncVo.dataKey)
                    // A null result means no local copy was read for this key, so the dictionary
                    // is fetched.
                    if (dictionaries == null) {
                        launchDictFetch(
                            dictSyncVo.dataKey,
                            dictSyncVo.systemId,
                            "0"
                        )
                    } else {
                        ZALog.d(
                            TAG,
                            "getDictList: " + dictionaries.dictionary?.get(0)!!.version.compareTo(
                                dictSyncVo.version.toInt()
                            )
                        )
                        // Compares the stored first dictionary's version with the server's version
                        // string converted by toInt. For example, a stored 3 against a server "5"
                        // gives a negative result and triggers a fetch, while an equal or higher
                        // stored version keeps the file.
                        if (dictionaries.dictionary?.get(0)!!.version.compareTo(dictSyncVo.version.toInt()) < 0) {
                            launchDictFetch(
                                dictSyncVo.dataKey,
                                dictSyncVo.systemId,
                                "0"
                            )
                        }
                    }
                }
            } catch (e: Exception) {

            }
        }

    }

    /**
     * Runs ReadFileCoroutine for the key as an async job in viewModelScope and suspends until it
     * finishes. A null result is what syncDictionaries treats as having no local copy.
     */
    suspend fun getDictionary(key: String): ResponseBean? {
        val dictionaries = viewModelScope.async {
            ReadFileCoroutine(key).invoke(this)
        }
        return dictionaries.await()
    }

    fun writeFile(fileName: String, json: String) {
        var out: OutputStreamWriter? = null
        try {
            val fos =
                HQAppManager.instance.applicationContext.openFileOutput(fileName, Context.MODE_PRIVATE)
            out = OutputStreamWriter(fos)
            out.write(json)
        } finally {
            // Closing the writer flushes it and closes the file stream under it. If openFileOutput
            // throws, out is still null, nothing is closed and the exception goes to the caller.
            out?.close()
        }
    }
}
