/*
 * Sets up app-wide services in init and keeps the application context and location helper for
 * later callers. init first hands the context to AppEnv. It then installs a Fresco-based loader
 * for the image picker and initializes ImageManager, JPush and the location helper. The static
 * builders produce Fresco disk cache and pipeline configs; the caller builds the disk config first
 * and passes it to the pipeline builder.
 */
package com.talvalin.insurance.appbase;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.imnjh.imagepicker.activity.PickerActivity;
import com.minofen.appbasemodule.appcore.AppEnv;
import com.minofen.appbasemodule.download.ImageManager;
import com.talvalin.insurance.location.LocationHelper;
import com.talvalin.insurance.util.FrescoImageLoader;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用的全局对象与启动时的初始化
 */
public class HQAppManager {

    public static final HQAppManager instance = new HQAppManager();

    private static boolean loginFlag;
    private static boolean splashFinish;

    private Context applicationContext;
    private LocationHelper locationService;

    private HQAppManager() {
    }

    /**
     * 应用启动：应用环境、图片库（Fresco，并交给图片选择器作加载器）、图片下载、推送、百度定位
     */
    public void init(Context context) {
        applicationContext = context.getApplicationContext();
        // Runs before the other steps so that anything reading AppEnv's context during them finds
        // it set.
        AppEnv.instance.init(applicationContext);
        PickerActivity.setImageLoader(new FrescoImageLoader(applicationContext));
        ImageManager.instance().init(applicationContext);
        JPushInterface.init(applicationContext);
        locationService = new LocationHelper(applicationContext);
        locationService.getClientOption();
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public LocationHelper getLocationService() {
        return locationService;
    }

    public static void setLoginFlag(boolean login) {
        loginFlag = login;
    }

    public static void setSplashFinish(boolean finish) {
        splashFinish = finish;
    }

    /**
     * Places Fresco's disk cache in <cacheDir>/fresco, capped at 50 MB (52,428,800 bytes).
     */
    public static DiskCacheConfig.Builder getDiskCacheConfigBuilder(Context context) {
        return DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getCacheDir())
                .setBaseDirectoryName("fresco")
                .setMaxCacheSize(50L * 1024 * 1024);
    }

    public static ImagePipelineConfig.Builder getImagePipelineConfigBuilder(Context context,
                                                                           DiskCacheConfig diskCacheConfig) {
        // BUFFER_MEMORY selects buffer-backed memory chunks for Fresco's pools; downsampling makes
        // resize requests decode at reduced size for all formats, not only JPEG.
        return ImagePipelineConfig.newBuilder(context)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setDownsampleEnabled(true);
    }
}
