package com.talvalin.insurance.appbase

import com.minofen.appbasemodule.utils.GsonUtil
import com.talvalin.insurance.modules.scan.json.UrlParam
import java.net.URLEncoder

/**
 * 依环境拼接的页面地址
 */
object AppBuildConfig {

    /** 扫码结果的识别页：H5 路由 ocr，参数为扫码配置与内容的 JSON */
    fun getOCRURL(urlParam: UrlParam): String =
        EnvConfig.webUrl + "ocr?urlParam=" + URLEncoder.encode(GsonUtil.gson.toJson(urlParam), "UTF-8")
}
