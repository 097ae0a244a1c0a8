/*
 * Runs a face check for a web page and hands the outcome back to the activity that launched it.
 * onCreate reads the captured image path and a JSParam from the intent and scales the image. Its
 * flags decide whether to build a liveness request, a comparison request against a stored standard
 * photo, or both. Each request's JSON is hashed with SHA-256. startFaceVerification then waits for
 * a location fix, asks MainModel for authorization and chains liveness and comparison through
 * LiveData observers. Every branch fills one shared TakeCompareJSResult and ends in sendResult,
 * which finishes the activity.
 */
package com.talvalin.insurance.modules.FaceRecognize.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import io.reactivex.functions.Consumer
import com.welvilio.sdk.agent.engine.external.ActivityInfo
import com.google.gson.reflect.TypeToken
import com.talvalin.insurance.R
import com.talvalin.insurance.appbase.ActivityBase
import com.talvalin.insurance.application.AppBaseApplication
import com.talvalin.insurance.modules.appmain.jsonbean.FaceAuthorizationRequest
import com.talvalin.insurance.modules.appmain.jsonbean.FaceCompareResult
import com.talvalin.insurance.modules.appmain.jsonbean.LiveAuthorizationRequest
import com.talvalin.insurance.modules.appmain.jsonbean.LiveNessResult
import com.talvalin.insurance.modules.appmain.jsonbean.RespDataX
import com.talvalin.insurance.modules.appmain.jsonbean.TakeCompareJSResult
import com.talvalin.insurance.modules.appmain.jsonbean.TencentResult
import com.talvalin.insurance.modules.appmain.viewmodel.MainModel
import com.talvalin.insurance.modules.usercenter.jsonbean.UserProfile
import com.talvalin.insurance.util.ImageUtils
import com.talvalin.insurance.util.Sha256Util
import com.talvalin.insurance.util.toIntValue
import com.talvalin.insurance.webview.GPSData
import com.talvalin.insurance.webview.ZAWebView
import com.umeng.analytics.MobclickAgent
import com.minofen.appbasemodule.utils.GsonUtil
import com.minofen.appbasemodule.utils.Utils
import com.minofen.appbasemodule.utils.ZALog
import java.io.File

class RecognizingActivity : ActivityBase() {

    /**
     * Parsed in onCreate from the "jsParams" extra. Its hasFaceLive and hasFaceCompare strings
     * ("1" or "0") choose the checks, and its score thresholds are read later in the observers.
     * Being lateinit, it must be set before startFaceVerification runs.
     */
    lateinit var takeCompareJsParam: ZAWebView.JSParam
    /**
     * Holds the raw path from the intent at first, then the scaled image path. sendResult returns
     * this final value.
     */
    private var pathCurrentFilePath: String = ""
    private val resultFlags = booleanArrayOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(this::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recognizing)
        setActionBarTitle("人脸识别中")

        pathCurrentFilePath = intent.getStringExtra("path")

        takeCompareJsParam = GsonUtil.gson.fromJson(
            intent.getStringExtra("jsParams"),
            object : TypeToken<ZAWebView.JSParam>() {}.type
        )

        // Standard photos live in a per-member folder inside the external cache directory.
        val parentPath =
            externalCacheDir!!.path + File.separator + getCurrentMemberId() + File.separator
        // From here on, the size check, the base64 payloads and the returned path all refer to the
        // scaled file, not the original.
        pathCurrentFilePath = ImageUtils.getInstance().getZoomedImagePath(pathCurrentFilePath)
        val base64CurrentFile = ImageUtils.encodeFileToDataUri(pathCurrentFilePath)

        //打点统计
        val unit = 1024
        // Integer division gives whole megabytes. For example, 2,500,000 bytes / 1,048,576 = 2,
        // which logs the event, while a 1.9 MB file gives 1 and does not.
        val currentFileSize = ((File(pathCurrentFilePath).length()) / (unit * unit))
        if (currentFileSize > 1) {
            MobclickAgent.onEvent(
                this,
                "LargePicture",
                "currentFileSize Size ==" + pathCurrentFilePath + "filesize==" + currentFileSize + "Build.MODEL" + Build.MODEL
            )
        }

        // These four stay null when their check is off, and they are passed to
        // startFaceVerification as null.
        var faceAuthorizationRequest: FaceAuthorizationRequest? = null
        var liveAuthorizationRequest: LiveAuthorizationRequest? = null
        var authorization: String? = null
        var faceLiveAuthorization: String? = null

        //活体检测
        if (takeCompareJsParam.params?.hasFaceLive == "1") {
            // Strips the data-URI prefix so only raw base64 is sent. This works only if the prefix
            // matches exactly what encodeFileToDataUri produced; otherwise it stays in the
            // payload.
            liveAuthorizationRequest = LiveAuthorizationRequest(base64CurrentFile.replace("data:image/jpg;base64,", ""))
            ZALog.d("webview", "onActivityResult: " + GsonUtil.gson.toJson(liveAuthorizationRequest))
            // The authorization value is the SHA-256 hex of this exact JSON, so the request must
            // not change after hashing.
            faceLiveAuthorization = Sha256Util.sha256Hex(GsonUtil.gson.toJson(liveAuthorizationRequest))
        }

        //人脸比对
        if (takeCompareJsParam.params?.hasFaceCompare == "1") {
            // The standard photo is found by file name: standardImageId plus ".jpg" under the
            // member folder.
            val standardPath = parentPath + takeCompareJsParam.params?.standardImageId + ".jpg"
            val noteFile = File(standardPath)

            val filesize = (noteFile.length() / (unit)) * unit

            if (filesize > 1) {
                MobclickAgent.onEvent(
                    this,
                    "LargePicture",
                    "standardImageId Size ==" + takeCompareJsParam.params?.standardImageId + "filesize==" + filesize
                )
            }
            // Without a standard photo, returns code -1 with empty GPS data, the wifi list and an
            // empty TencentResult. It ends the trace here and returns before any network step.
            if (!noteFile.exists()) {
                showResultInfo("暂无标准照,无法比对，请先生成标准照")
                val takeCompareJSResult =
                    TakeCompareJSResult()
                takeCompareJSResult.resultCode = "-1"
                takeCompareJSResult.resultMsg = "暂无标准照,无法比对，请先生成标准照"
                takeCompareJSResult.GPSData = GPSData("", "", "")
                takeCompareJSResult.wifiList =
                    Utils.getWifiList(this)
                takeCompareJSResult.tencentResult = TencentResult()
                val resultStr = GsonUtil.gson.toJson(takeCompareJSResult)
                sendResult(resultStr, true)
                ActivityInfo.endTraceActivity(this::class.java.name)
                return
            }

            val base64_standard = ImageUtils.encodeFileToDataUri(standardPath!!)

            val currentImage = base64CurrentFile.replace("data:image/jpg;base64,", "")
            val standardImage = base64_standard.replace("data:image/jpg;base64,", "")

            // Argument order is current image first, standard image second.
            faceAuthorizationRequest = FaceAuthorizationRequest(currentImage, standardImage)

            authorization = Sha256Util.sha256Hex(GsonUtil.gson.toJson(faceAuthorizationRequest))
        }

        // When both flags are set, authorization covers only the comparison request and
        // faceLiveAuthorization covers only the liveness request.
        startFaceVerification(faceAuthorizationRequest, liveAuthorizationRequest, authorization, faceLiveAuthorization)

        ActivityInfo.endTraceActivity(this::class.java.name)
    }

    /**
     * Any exception while walking the profile chain yields null instead of propagating.
     */
    private fun getCurrentMemberId(): String? {
        var memberId: String? = null
        try {
            memberId = UserProfile.get().jybUser.member.memberId
        } catch (e: Exception) {
        }
        return memberId
    }


    /**
     * Always reports RESULT_OK, even for failures; the outcome is in the JSON under
     * "takeCompareJsParam". When isDeleteImage is true the scaled image path is returned,
     * otherwise an empty string is sent.
     */
    fun sendResult(params: String, isDeleteImage: Boolean) {
        val intent = Intent()
        intent.putExtra("takeCompareJsParam", params)
        if (isDeleteImage) {
            intent.putExtra("path", pathCurrentFilePath)
        } else {
            intent.putExtra("path", "")
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * 1.请求授权 2.校验活体检测 3.校验人脸比较 4.返回结果给H5
     */
    fun startFaceVerification(
        faceAuthorizationRequest: FaceAuthorizationRequest?,
        liveAuthorizationRequest: LiveAuthorizationRequest?,
        authorization: String?,
        faceLiveAuthorization: String?
    ) {
        // The ViewModel is scoped to this activity, so the observers below share one MainModel.
        val mainModel = ViewModelProviders.of(this).get(MainModel::class.java)

        // One result object is shared by every callback. Each callback mutates it and then
        // serializes it, so earlier fields such as GPS data carry through to the final JSON.
        val takeCompareJSResult = TakeCompareJSResult()
        val tencentResultBean = TencentResult()
        takeCompareJSResult.tencentResult = tencentResultBean
        val gson = GsonUtil.gson
        (application as AppBaseApplication).requestLocation(object : Consumer<GPSData> {
            override fun accept(gpsData: GPSData) {
                takeCompareJSResult.GPSData = gpsData
                // Captured from the authorization response and re-applied to the result when a
                // score is too low.
                var timeStamp = ""
                takeCompareJSResult.wifiList = Utils.getWifiList(this@RecognizingActivity)
                takeCompareJSResult.resultMsg = "成功"
                takeCompareJSResult.resultCode = "0"
                // With both flags "0" no network check runs. The result is success with location
                // and wifi only, and no image path is returned.
                if (takeCompareJsParam.params!!.hasFaceCompare == "0" && takeCompareJsParam.params!!.hasFaceLive == "0") {
                    val temp = gson.toJson(takeCompareJSResult)
                    sendResult(temp, false)
                    return
                }
                //授权
                mainModel.requestAuthorizationOfTencent(authorization, faceLiveAuthorization, takeCompareJsParam.params!!.standardImageId)

                //授权失败
                mainModel.toastData.observe(this@RecognizingActivity, object : Observer<String> {
                    override fun onChanged(t: String?) {
                        takeCompareJSResult.resultMsg = t
                        takeCompareJSResult.resultCode = "-1"
                        val temp = gson.toJson(takeCompareJSResult)
                        sendResult(temp, true)
                    }

                })


                //授权成功
                mainModel.respData.observe(this@RecognizingActivity, object : Observer<RespDataX>{
                    override fun onChanged(t: RespDataX?) {
                        t?.apply {
                            timeStamp = timestamp
                            tencentResultBean.sign = signKey
                            tencentResultBean.timestamp = timestamp
                            // Routing: liveness only sends the liveness request, and comparison
                            // only sends the comparison request. When both are on, liveness goes
                            // first and the comparison is chained from the livenessData observer.
                            if (takeCompareJsParam.params!!.hasFaceCompare == "0") {
                                mainModel.verifyLiveness(this, liveAuthorizationRequest, null)
                            } else if (takeCompareJsParam.params!!.hasFaceLive == "0") {
                                mainModel.verifyLiveness(this, null, faceAuthorizationRequest)
                            } else {
                                mainModel.verifyLiveness(this, liveAuthorizationRequest, null)
                            }
                        }
                    }
                })

                //活体检测
                mainModel.livenessData.observe(this@RecognizingActivity, object : Observer<LiveNessResult>{
                    override fun onChanged(t: LiveNessResult?) {
                        t?.let {
                            tencentResultBean.faceLiveResult = it.convert2TencentBean()
                            // A missing score becomes "0", so it falls below any positive
                            // threshold.
                            if(it.Response!!.Score == null)
                                it.Response!!.Score = "0"
                            // Compares integer values. For example, a score of "85" against a
                            // faceLiveScore of "90" fails with code -1 and returns the image path.
                            if (it.Response!!.Score!!.toIntValue() < takeCompareJsParam.params!!.faceLiveScore.toIntValue()) {
                                tencentResultBean.timestamp = timeStamp
                                takeCompareJSResult.resultCode = "-1"
                                takeCompareJSResult.resultMsg = "分值不够"
                                val temp = gson.toJson(takeCompareJSResult)
                                sendResult(temp, true)
                            } else {
                                // With liveness alone, a passing score finishes with success and
                                // no image path.
                                if (takeCompareJsParam.params!!.hasFaceCompare == "0") {
                                    val temp = gson.toJson(takeCompareJSResult)
                                    sendResult(temp, false)

                                } else {
                                    // Reuses the authorization response kept in respData to send
                                    // the comparison request, with the liveness request set to
                                    // null.
                                    mainModel.verifyLiveness(mainModel.respData.value!!, null, faceAuthorizationRequest)
                                }
                            }
                        }
                    }

                })

                //人脸比对
                mainModel.faceCompareData.observe(this@RecognizingActivity, object : Observer<FaceCompareResult>{
                    override fun onChanged(t: FaceCompareResult?) {
                        t?.let {
                            // Same null handling as for liveness: a missing comparison score
                            // counts as "0".
                            if(it.Response!!.Score == null)
                                it.Response!!.Score = "0"
                            // Checked against faceCompareScore. The comparison details are
                            // attached to the result whether the score passes or fails.
                            if (it.Response!!.Score!!.toIntValue() < takeCompareJsParam.params!!.faceCompareScore.toIntValue()) {
                                tencentResultBean.timestamp = timeStamp
                                takeCompareJSResult.resultCode = "-1"
                                takeCompareJSResult.resultMsg = "分值不够"
                                tencentResultBean.faceCompareResult = it.convert2TencentBean()
                                val temp = gson.toJson(takeCompareJSResult)
                                sendResult(temp, true)
                            } else {
                                // Passing comparison: the result keeps code "0" and message from
                                // the location callback, and the image path is not returned.
                                tencentResultBean.faceCompareResult = it.convert2TencentBean()
                                val temp = gson.toJson(takeCompareJSResult)
                                sendResult(temp, false)
                            }
                        }
                    }

                })
            }
        }, object : Consumer<Throwable> {
            override fun accept(throwable: Throwable) {
                // A location failure ends the flow with code -1 before any authorization request
                // is made.
                takeCompareJSResult.resultMsg = "定位识别!"
                takeCompareJSResult.resultCode = "-1"
                val temp = gson.toJson(takeCompareJSResult)
                sendResult(temp, true)
            }
        })
    }


}
