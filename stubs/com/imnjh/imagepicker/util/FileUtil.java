/* Stand-in for the imnjh ImagePicker library's FileUtil (not served). */
package com.imnjh.imagepicker.util;

import java.io.File;

public class FileUtil {

    /** Deletes a directory and everything in it. */
    public static boolean deleteDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }
}
