/*
 * Wraps one file upload as a Runnable whose run posts the file at filePath to url through the
 * Uploader.
 */
package com.welvilio.sdk.upload;

import java.util.ArrayList;
import java.util.List;

final class UploadRunnable implements Runnable {
    private Uploader uploader;
    private String   url;
    private String   filePath;

    UploadRunnable(Uploader uploader, String url, String filePath) {
        this.uploader = uploader;
        this.url      = url;
        this.filePath = filePath;
    }

    @Override
    public final void run() {
        // A fresh list per run keeps repeated runs from accumulating headers; each entry is one
        // name:value string.
        List<String> headers = new ArrayList<>();
        headers.add("Content-Type:application/octet-stream");
        uploader.postFile(url, filePath, headers);
    }
}
