package com.talvalin.insurance.modules.FaceRecognize

import android.media.MediaScannerConnection
import android.net.Uri
import android.util.Log

/**
 * Logs the uri once the media scanner has indexed a captured image
 */
internal object MediaScanListener : MediaScannerConnection.OnScanCompletedListener {
    /**
     * Only logs. The path is ignored, and the uri may be null if the scan failed.
     */
    override fun onScanCompleted(path: String?, uri: Uri?) {
        Log.d("CameraXBasic", "Image capture scanned into media store: $uri")
    }
}
