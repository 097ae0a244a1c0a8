/*
 * Decodes a QR code on a background thread from the content string passed to the constructor and
 * hands the decoded text to the scan screen on the main thread. The activity is held through a
 * weak reference, so the task does not keep it alive; if it has been collected, the result is
 * dropped.
 */
package com.talvalin.insurance.modules.scan;

import android.app.Activity;
import android.os.AsyncTask;

import com.xys.libzxing.zxing.decode.QrImageDecoder;

import java.lang.ref.WeakReference;

public class ScanDecodeTask extends AsyncTask<String, Void, String> {
    private WeakReference<Activity> activityRef;
    private String content;

    public ScanDecodeTask(Activity activity, String content) {
        activityRef = new WeakReference<>(activity);
        this.content = content;
    }

    @Override
    protected String doInBackground(String... strings) {
        return decode(strings);
    }

    protected String decode(String... params) {
        // Decodes the constructor's content value, not the arguments given to execute.
        return QrImageDecoder.decode(content);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    protected void deliverResult(String result) {
        super.onPostExecute(result);
        // onPostExecute runs on the main thread, so handleScanResult is called there.
        ScanActivity activity = (ScanActivity) activityRef.get();
        if (activity != null) {
            activity.handleScanResult(result);
        }
    }
}
