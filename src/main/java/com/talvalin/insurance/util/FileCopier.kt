/*
 * Copies a file in 1444-byte chunks after deleting any existing target, so when the source is
 * missing the target is only removed. Exceptions are printed and swallowed, so callers get no
 * failure signal.
 */
package com.talvalin.insurance.util

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

object FileCopier {
    fun copyFile(sourcePath: String?, targetPath: String?) {
        try {
            val sourceFile = File(sourcePath)
            val targetFile = File(targetPath)
            if (targetFile.exists()) {
                targetFile.delete()
            }
            if (sourceFile.exists()) {
                val inStream = FileInputStream(sourcePath)
                val fs = FileOutputStream(targetPath)
                val buffer = ByteArray(1444)
                var length = 0
                // read returns -1 at end of stream, and writing only length bytes keeps a short
                // last chunk unpadded.
                while ((inStream.read(buffer).also { length = it }) != -1) {
                    fs.write(buffer, 0, length)
                }
                inStream.close()
                fs.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
