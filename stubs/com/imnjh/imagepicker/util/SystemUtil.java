/* Stand-in for the imnjh ImagePicker library's SystemUtil (not served). */
package com.imnjh.imagepicker.util;

import android.content.Context;

import java.io.File;

public class SystemUtil {

    /** The app's external files dir, or its files dir when there is no external storage. */
    public static File getStoreDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }
}
