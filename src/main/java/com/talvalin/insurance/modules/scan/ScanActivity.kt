/*
 * Scans a code with the zxing capture screen and passes the scanned content, together with a scan
 * configuration, to a page opened through UrlRouter. onCreate starts the configuration load in
 * ScanModule and launches the capture screen right away. The observer fills scanConfig when the
 * dictionary arrives, and onActivityResult reads it afterwards. Some capture results lead to an
 * image picker instead, and the chosen file is handed to ScanDecodeTask. A scan that reaches the
 * page step uploads an OperateInfo record of the time spent since onCreate.
 */
package com.talvalin.insurance.modules.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.welvilio.sdk.agent.engine.external.ActivityInfo
import com.google.gson.reflect.TypeToken
import com.talvalin.insurance.R
import com.talvalin.insurance.appbase.ActivityBase
import com.talvalin.insurance.appbase.AppBuildConfig
import com.talvalin.insurance.modulebase.ResponseBean
import com.talvalin.insurance.modules.scan.json.Config
import com.talvalin.insurance.modules.scan.json.Content
import com.talvalin.insurance.modules.scan.json.OperateInfo
import com.talvalin.insurance.modules.scan.json.UrlParam
import com.talvalin.insurance.modules.usercenter.jsonbean.UserProfile
import com.talvalin.insurance.util.DateFormatUtil
import com.talvalin.insurance.util.UrlRouter
import com.xys.libzxing.zxing.activity.CaptureActivity
import com.minofen.appbasemodule.utils.GsonUtil
import com.minofen.appbasemodule.utils.Utils

import org.apache.commons.lang3.StringEscapeUtils

class ScanActivity : ActivityBase() {
    lateinit var scanModule: ScanModule
    lateinit var scanConfig: Config
    /**
     * startTime is set in onCreate and finishTime in recordOperateInfo, and their difference is
     * the residence time.
     */
    private var startTime: Long = 0
    private var finishTime: Long = 0
    /**
     * Request codes tell onActivityResult which launched screen is returning: 100 for capture, 101
     * for the image picker.
     */
    private var scanRequestCode = 100
    private var pickImageRequestCode = 101

    override fun onCreate(savedInstanceState: Bundle?) {
        // This start call and the end call at the close of onCreate bracket the setup work.
        ActivityInfo.startTraceActivity(this::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
        // Taken before the capture screen opens, so the measured time includes the whole capture.
        startTime = System.currentTimeMillis()
        // ViewModelProviders keeps the same ScanModule across recreation of this activity, but
        // onCreate runs again, so loadScanDictionary is called again each time.
        scanModule = ViewModelProviders.of(this).get(ScanModule::class.java)
        scanModule.loadScanDictionary()
        // The observer is bound to this activity's lifecycle, and null values are skipped, so only
        // a loaded ResponseBean is parsed.
        scanModule.responseLiveData.observe(this, Observer {
            if (it != null) {
                val responseBean: ResponseBean = it
                try {
                    // The config JSON is stored XML-escaped in the name of the first item of the
                    // first dictionary entry. A null link throws NullPointerException and an empty
                    // list throws on get(0), and both end in the catch below.
                    val name = responseBean.dictionary?.get(0)?.dictItemList?.get(0)?.name
                            ?: throw NullPointerException()
                    val content = StringEscapeUtils.unescapeXml(name)
                    val configBean = GsonUtil.gson.fromJson<Config>(content, object : TypeToken<Config>() {}.type)
                    scanConfig = configBean
                    // Each value moves from its camelCase field to its underscore-named twin, and
                    // the camelCase field is nulled, so the config passed on in UrlParam holds
                    // each setting only under the underscore name.
                    scanConfig.biz_scene_list = scanConfig.bizSceneList
                    scanConfig.bizSceneList = null
                    scanConfig.cont_parse_type = scanConfig.contParseType
                    scanConfig.contParseType = null
                    scanConfig.biz_trigger_type = scanConfig.bizTriggerType
                    scanConfig.bizTriggerType = null
                    scanConfig.conf_sort = scanConfig.confSort
                    scanConfig.confSort = null
                    scanConfig.pic_select_flag = scanConfig.picSelectFlag
                    scanConfig.picSelectFlag = null
                } catch (e: Exception) {
                    // Any parse failure makes scanning unusable, so the user is told and the
                    // activity closes.
                    Toast.makeText(this, "扫一扫数据配置失败!暂时不可用", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        })

        //Scan
        val lst = ArrayList<String>()
        lst.add("扫码")
        val it = Intent(this, CaptureActivity::class.java)
        it.putStringArrayListExtra("list",lst)
        // Capture opens without waiting for the config, and its result returns through
        // onActivityResult with scanRequestCode.
        startActivityForResult(it, scanRequestCode)
        ActivityInfo.endTraceActivity(this::class.java.name)
    }


    /**
     * A null path means the image gave no decodable code, so the activity finishes with a toast.
     * Otherwise the path is treated as scanned content.
     */
    fun handleScanResult(path: String?) {
        if (path == null) {
            finish()
            Toast.makeText(this, "该图片无法识别二维码", Toast.LENGTH_SHORT).show()
        } else {
            openOcrPage(path)
        }
    }

    private fun openOcrPage(param: String) {
        this.showProgressDialog(false)
        val urlParam = UrlParam()
        urlParam.content = Content(param, null)
        // scanConfig is lateinit and is assigned only in the observer, so reading it before the
        // dictionary arrives throws.
        urlParam.config = scanConfig
        var url = AppBuildConfig.getOCRURL(urlParam)
        UrlRouter.openUrl(this, url)
        recordOperateInfo()

    }

    private fun recognizeImage(path: String) {
        showProgressDialog(true)
        // The path goes both to the constructor and as the execute argument.
        ScanDecodeTask(this, path).execute(path)
    }

    fun recordOperateInfo() {
        val operateInfo = OperateInfo()
        finishTime = System.currentTimeMillis()
        operateInfo.reqDate = DateFormatUtil.formatMillis(startTime)
        operateInfo.rspDate = DateFormatUtil.formatMillis(finishTime)
        // Whole seconds come from integer division: 2,500 ms gives "2" and 999 ms gives "0".
        operateInfo.residenceTime = ((finishTime - startTime) / 1000).toString()
        // Creation and modification dates both reuse the request time.
        operateInfo.createDate = operateInfo.reqDate
        operateInfo.modifyDate = operateInfo.reqDate
        operateInfo.createUser = UserProfile.get().getUser().userCode
        operateInfo.modifyUser = UserProfile.get().getUser().userCode
        // The upload runs in ScanModule's viewModelScope, and this method does not wait for it.
        scanModule.uploadOperateInfo(operateInfo)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful capture that carries data enters this block.
        if (requestCode == scanRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            val result = data.getStringExtra("result")
            // The marker values CaptureActivity.a, .c and .b are checked before result is treated
            // as scanned text: .a opens the picker, .c toasts the photoPath extra, and .b closes.
            if (result.equals(CaptureActivity.a)){
                val it = Intent()
                it.action = "com.talvalin.insurance.imageselect.all"
                // setPackage limits the implicit action to components of this app. The picker
                // answers with pickImageRequestCode.
                it.setPackage(packageName)
                it.putExtra("crop", false)
                it.putExtra("needCamera", false)
                startActivityForResult(it, pickImageRequestCode)
                return
            }
            if (result.equals(CaptureActivity.c)){
                val afile: String? = data.getStringExtra("photoPath")
                Toast.makeText(this, afile, Toast.LENGTH_SHORT).show()
                return
            }
            if (result.equals(CaptureActivity.b)) {
                finish()
                return
            }
            // This check comes before recording, so when getNetWorkType returns -1 nothing is
            // uploaded and no page opens.
            if (Utils.getNetWorkType(this) == -1) {
                Toast.makeText(this, "弹出提示：扫描出现异常，请重试！", Toast.LENGTH_SHORT).show()
                finish()
                return
            }
            // Recorded before the page opens, so finishTime marks when the code was read.
            recordOperateInfo()
            val urlParam = UrlParam()
            urlParam.content = Content(result, null)
            urlParam.config = scanConfig
            Log.d("aaaaaaaaaaa", "onActivityResult: "+AppBuildConfig.getOCRURL(urlParam))
            val url = AppBuildConfig.getOCRURL(urlParam)
            UrlRouter.openUrl(this, url)
            // The activity closes once the page has been handed off.
            finish()

        }
        if (requestCode == pickImageRequestCode && resultCode == Activity.RESULT_OK) {
            // The picker returns paths under "file", and only the first one is decoded.
            val list = data?.getStringArrayListExtra("file") ?: throw NullPointerException()
            recognizeImage(list[0])
        }
        // Any non-OK picker result, such as cancelling, ends the scan with a toast.
        if (requestCode == pickImageRequestCode && resultCode != Activity.RESULT_OK) {
            Toast.makeText(this, "您未选择图片!", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

}
