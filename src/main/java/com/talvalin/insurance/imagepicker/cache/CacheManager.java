/*
 * Process-wide singleton that makes sure a "PickerSample" folder exists under the app's store
 * directory when it is first created. It also hands out one lazily built ImageCache named "Image".
 */
package com.talvalin.insurance.imagepicker.cache;

import com.imnjh.imagepicker.util.SystemUtil;
import com.talvalin.insurance.appbase.HQAppManager;

import java.io.File;

public class CacheManager {

    private static CacheManager instance;

     //图片缓存类

    private ImageCache imageCache;

     //获取缓存管理对象实例。
     //@return CacheManager对象实例
    public static synchronized CacheManager getInstance() {
        // getInstance is synchronized, so concurrent first calls still create one instance;
        // getImageCache has no such lock.
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    //CacheManager构造函数
    private CacheManager() {
        init();
    }

    //缓存管理类初始化
    private void init() {
        ensureSampleDir(SystemUtil.getStoreDir(HQAppManager.instance.getApplicationContext()));
    }

    /**
     * Returns false when the folder cannot be created or the path exists as a plain file; init
     * does not use the result.
     */
    private boolean ensureSampleDir(File file) {
        File sd = new File(file, "PickerSample");
        //不存在，且创建失败
        if (!sd.exists() && !sd.mkdirs()) {
            return false;
        }

        //当前对象地址不为目录
        if (!sd.isDirectory()) {
            return false;
        }
        return true;
    }

    //获取图片缓存实例对象
    //@return ImageCache图片缓存实例对象
    public ImageCache getImageCache() {
        if (imageCache == null) {
            imageCache = new ImageCache("Image");
        }
        return imageCache;
    }
}
