/*
 * Names a cache subfolder inside "PickerSample" under the store directory. It creates that folder
 * and a ".nomedia" marker in it at construction. getInstance re-ensures the folder on each call.
 */
package com.talvalin.insurance.imagepicker.cache;

import com.imnjh.imagepicker.util.LogUtils;
import com.imnjh.imagepicker.util.SystemUtil;
import com.talvalin.insurance.appbase.HQAppManager;

import java.io.File;
import java.io.IOException;

public final class ImageCache extends CacheBase {

    private final String name;
    private final String path;

    public ImageCache(String name) {
        this.name = name;
        // For the name "Image" this builds "<store>/PickerSample/Image/" with a trailing
        // separator, and init has already created the parent folder.
        path = new StringBuilder(init()).append(File.separatorChar).append(getImageCache())
                .append(File.separatorChar).toString();
        createNoMediaFile(path);
    }

    private String init() {
        return ensureDirectory(SystemUtil.getStoreDir(HQAppManager.instance.getApplicationContext
                ()).getPath() + File.separator + "PickerSample").getPath();
    }

    private File ensureDirectory(String path){
        File file = new File(path);
        // A failed mkdirs is not reported, so the returned File may not exist.
        if (!file.isDirectory()) {
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
        }
        return file;
    }

    /**
     * Recreates the folder if it was removed after construction.
     */
    public File getInstance() {
       return ensureDirectory(path);
    }

    public String getImageCache() {
        return name;
    }

    private void createNoMediaFile(final String path) {
        ensureDirectory(path);
        File noMedia = new File(path, ".nomedia");
        // createNewFile returns false when the marker already exists, so building the cache again
        // is harmless; only I/O errors are logged.
        try {
            //noinspection ResultOfMethodCallIgnored
            noMedia.createNewFile();
        } catch (IOException ex) {
            LogUtils.e(ImageCache.class.getSimpleName(), "Failed to create ignore file.", ex);
        }
    }
}
