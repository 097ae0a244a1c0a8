/*
 * Routes messages on the given looper to the Uploader by their what code: 0 uploads events, 1 the
 * log file, 2 runs the scheduled task, and 3 sends message.obj as user info.
 */
package com.welvilio.sdk.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class UploadHandler extends Handler {
    private Uploader uploader;

    UploadHandler(Uploader uploader, Looper looper) {
        super(looper);
        this.uploader = uploader;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // Any other what code falls through the switch and is silently ignored.
        switch (message.what) {
            case 0:
                uploader.uploadEvents();
                break;
            case 1:
                uploader.uploadLogFile();
                break;
            case 2:
                uploader.handleScheduledTask();
                break;
            case 3:
                uploader.sendUserInfo(message.obj);
                break;
        }
    }
}
