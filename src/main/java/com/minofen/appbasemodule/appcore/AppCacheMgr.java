/*
 * Keeps one process-wide byte total of the files reported as written to the cache; the total only
 * ever grows.
 */
package com.minofen.appbasemodule.appcore;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 应用缓存文件的大小统计
 */
public class AppCacheMgr {

    public static final AppCacheMgr instance = new AppCacheMgr();

    private final AtomicLong cacheFileSize = new AtomicLong();

    private AppCacheMgr() {
    }

    /**
     * 记入一个新写入缓存的文件
     */
    public void appendCacheFileSize(File file) {
        // Nulls, directories and missing files add nothing, and reporting the same file twice
        // counts it twice.
        if (file != null && file.isFile()) {
            cacheFileSize.addAndGet(file.length());
        }
    }
}
