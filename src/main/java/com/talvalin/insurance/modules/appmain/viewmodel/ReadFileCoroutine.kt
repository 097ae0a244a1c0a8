/*
 * Reads a file from the app's private storage on the IO dispatcher and parses its text as JSON
 * into a ResponseBean. The class is a suspend function type taking a CoroutineScope, so an
 * instance can go wherever such a lambda is expected. The scope argument is unused.
 */
package com.talvalin.insurance.modules.appmain.viewmodel

import com.welvilio.sdk.agent.engine.external.GsonInstrumentation
import com.talvalin.insurance.appbase.HQAppManager
import com.talvalin.insurance.modulebase.ResponseBean
import com.minofen.appbasemodule.utils.GsonUtil

import java.io.BufferedReader
import java.io.InputStreamReader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ReadFileCoroutine(private val fileName: String) : suspend (CoroutineScope) -> ResponseBean? {
    // 读取应用私有文件并解析为 ResponseBean，失败时返回 null
    override suspend fun invoke(scope: CoroutineScope): ResponseBean? = withContext(Dispatchers.IO) {
        try {
            val fis = HQAppManager.instance.applicationContext.openFileInput(fileName)
            val br = BufferedReader(InputStreamReader(fis))

            var line: String?

            val content = StringBuilder()

            while (true) {
                line = br.readLine()

                // Lines are joined with no separator, so any line breaks in the file are dropped.
                if (line != null) {
                    content.append(line)
                } else {
                    break
                }
            }
            br.close()
            return@withContext GsonInstrumentation.fromJson(GsonUtil.gson, content.toString(), FileResponseBeanTypeToken().type)
        } catch (e: Exception) {

        }
        // Reached only after an exception, such as a missing file or malformed JSON.
        return@withContext null
    }
}
