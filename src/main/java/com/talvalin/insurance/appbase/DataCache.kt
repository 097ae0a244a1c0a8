package com.talvalin.insurance.appbase

import com.minofen.appbasemodule.appcore.AppEnv
import com.minofen.appbasemodule.utils.Utils
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * 对象缓存：按分组与键序列化保存在应用私有目录 files/datacache 下
 */
object DataCache {

    /**
     * The key is hashed into the file name, so any key string becomes a valid name. The group
     * becomes a subdirectory.
     */
    private fun file(group: String, key: String): File {
        val dir = File(AppEnv.instance.applicationContext.filesDir, "datacache/$group")
        dir.mkdirs()
        return File(dir, Utils.getMD5(key))
    }

    fun readCache(group: String, key: String): Any? {
        val file = file(group, key)
        // A missing file and an unreadable one both give null.
        if (!file.exists()) {
            return null
        }
        return try {
            file.inputStream().use { ObjectInputStream(it).readObject() }
        } catch (e: Exception) {
            null
        }
    }

    fun writeCache(group: String, key: String, obj: Any) {
        ObjectOutputStream(file(group, key).outputStream()).use { it.writeObject(obj) }
    }
}
