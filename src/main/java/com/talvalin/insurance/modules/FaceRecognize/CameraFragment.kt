/*
 * Shows a camera preview in a bare FrameLayout. Once the layout has a size, it opens the first
 * front-facing camera and adds a CameraPreview built at the view's width and height. Switching the
 * lens and taking a photo are passed on to that preview, and both do nothing until it exists. A
 * photo listener set early is kept in a field and attached when the preview is created, so
 * setOnPhotoTakeListener works whether it is called before or after view creation.
 */
package com.talvalin.insurance.modules.FaceRecognize

import android.hardware.Camera
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/**
 * 拍照页面：前置摄像头预览（CameraPreview），可切换摄像头、拍照
 */
class CameraFragment : Fragment() {

    private var preview: CameraPreview? = null
    private var photoTakeListener: CameraPreview.PhotoTakeListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posting waits until after layout, so view.width and view.height hold measured sizes
        // rather than 0.
        view.post {
            val camera = Camera.open(frontCameraId())
            preview = CameraPreview(requireActivity(), camera, view.width, view.height).also {
                it.setOnPhotoTakeListener(photoTakeListener)
                (view as FrameLayout).addView(it)
            }
        }
    }

    private fun frontCameraId(): Int {
        val info = Camera.CameraInfo()
        for (id in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(id, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return id
            }
        }
        // Falls back to camera id 0 when no camera reports front facing.
        return 0
    }

    fun switchLensFacing() {
        preview?.switchCamera()
    }

    fun capturePhoto() {
        preview?.takePhoto()
    }

    fun setOnPhotoTakeListener(listener: CameraPreview.PhotoTakeListener) {
        photoTakeListener = listener
        preview?.setOnPhotoTakeListener(listener)
    }
}
