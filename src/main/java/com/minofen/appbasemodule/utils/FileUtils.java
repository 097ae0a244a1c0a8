/*
 * Copies file contents between paths or streams through a fixed 1444-byte buffer, and derives a
 * file's extension and MIME type from its name. Errors during copying are printed and swallowed,
 * so callers get no signal of failure.
 */
package com.minofen.appbasemodule.utils;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    public static void copyFile(String oldPath, String newPath) {
        try {
            int byteSum = 0;
            int byteRead = 0;
            File oldfIle = new File(oldPath);
            // When the source path does not exist, nothing is copied and no destination file is
            // created.
            if (oldfIle.exists()) {
                InputStream inStream = new FileInputStream(oldPath);
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteRead = inStream.read(buffer)) != -1) {
                    byteSum += byteRead;
                    System.out.println(byteSum);
                    fs.write(buffer, 0, byteRead);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Neither stream is flushed or closed here, so the caller keeps ownership of both and must
     * close them.
     */
    public static void copy(InputStream in, OutputStream out) {
        try {
            int len;
            byte[] b = new byte[1444];
            while ((len = in.read(b)) != -1) {
                out.write(b, 0, len);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String getExtension(File file) {
        String type = "";
        String fileName = file.getName();
        int i = fileName.lastIndexOf(".");
        // Requiring i > 0 makes a name with no dot, or only a leading dot such as ".bashrc", yield
        // an empty string, while "a.tar.gz" yields "gz".
        if (i > 0) {
            type = fileName.substring(i + 1);
        }
        return type;
    }

    public static String getMimeType(File file) {
        String extension = FileUtils.getExtension(file);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
