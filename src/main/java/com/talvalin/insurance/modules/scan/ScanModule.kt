/*
 * Loads the scan configuration dictionary and uploads scan operation records for ScanActivity.
 * loadScanDictionary reads a saved file from app storage on the IO dispatcher. If that yields
 * nothing, it falls back to a bundled asset, then publishes the parsed ResponseBean through
 * responseLiveData. uploadOperateInfo wraps one record in a ScanRequestBean and posts it through
 * ScanApi. Both run in viewModelScope, so they are cancelled when the ViewModel is cleared.
 */
package com.talvalin.insurance.modules.scan

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.reflect.TypeToken
import com.talvalin.insurance.appbase.HQAppManager
import com.talvalin.insurance.modulebase.ResponseBean
import com.talvalin.insurance.modulebase.getScanRequestBody
import com.talvalin.insurance.modulebase.retrofit
import com.talvalin.insurance.modules.scan.json.OperateInfo
import com.talvalin.insurance.modules.scan.json.ScanRequestBean
import com.minofen.appbasemodule.utils.GsonUtil

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

import kotlin.text.Charsets

import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScanModule : ViewModel() {
    /**
     * Observed by ScanActivity, and set at most once per loadScanDictionary call.
     */
    val responseLiveData = MutableLiveData<ResponseBean?>()


    /**
     * The getter calls retrofit on every read instead of keeping the result in a field.
     */
    val apiService: ScanApi
        get() = this.retrofit(ScanApi::class.java)

    fun loadScanDictionary() {
        viewModelScope.launch {
            // The locally saved config is used first; the bundled asset is the fallback
            val asyncConfig = viewModelScope.async {
                withContext(Dispatchers.IO) {
                    try {
                        // openFileInput reads from the app's private files directory. A missing
                        // file throws, which the catch turns into null.
                        val fis = HQAppManager.instance.applicationContext.openFileInput("scanConf")
                        val reader = BufferedReader(InputStreamReader(fis))
                        val readerBuilder = StringBuilder()
                        val line = reader.readLine()
                        var nextLine = line
                        while (nextLine != null) {
                            readerBuilder.append(nextLine)
                            nextLine = reader.readLine()
                        }
                        reader.close()
                        // Lines are joined without separators. Gson returns null for empty input,
                        // so an empty saved file also falls back to the asset.
                        GsonUtil.gson.fromJson<ResponseBean>(readerBuilder.toString(), object : TypeToken<ResponseBean>() {}.type)
                    } catch (e: Exception) {
                        null
                    }
                }
            }
            // await suspends this coroutine without blocking the main thread.
            val config = asyncConfig.await()
            if (config == null){
                try {
                    val inputStream: InputStream = HQAppManager.instance.applicationContext.resources.assets.open("dict/scanConf")
                    // available() sizes the buffer to the whole asset so that one read fills it.
                    val data = ByteArray(inputStream.available())
                    inputStream.read(data)
                    inputStream.close()
                    val string = String(data, Charsets.UTF_8)
                    // Setting value directly is allowed because viewModelScope runs on the main
                    // dispatcher.
                    responseLiveData.value = GsonUtil.gson.fromJson(string, ResponseBean::class.java)
                } catch (e: IOException) {
                    // A failed asset read leaves responseLiveData unset, so the activity's
                    // observer never fires.
                    e.printStackTrace()
                }
            } else {
                responseLiveData.value = config as ResponseBean?
            }
        }
    }

    fun uploadOperateInfo(operateInfo: OperateInfo) {
        viewModelScope.launch {
            try {
                val requestBean = ScanRequestBean()
                requestBean.operateInfos = arrayListOf(operateInfo)
                val apiCall = apiService.uploadScanRecord(getScanRequestBody(requestBean))
                // The response is awaited only so that failures reach the catch, and its content
                // is not inspected.
                val response = apiCall.await()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
