/*
 * Shows a live camera preview on a SurfaceView for face capture, lets the user swap between the
 * front and back cameras, and takes a photo that is turned upright, saved as a JPEG in the
 * external cache directory and handed to a listener by its path. The surface callbacks drive the
 * camera's life: surfaceCreated configures the camera and starts the preview, surfaceChanged
 * restarts the preview on the same holder, and surfaceDestroyed stops and releases the camera and
 * sets the field to null. configureCamera takes its sizes from getBestPreviewSize. switchCamera
 * reopens a camera, reconfigures it and updates cameraFacing, which takePhoto later reads to
 * decide whether to mirror the image.
 */
package com.talvalin.insurance.modules.FaceRecognize;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.welvilio.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.talvalin.insurance.appbase.ActivityBase;
import com.talvalin.insurance.util.ImageUtils;
import com.minofen.appbasemodule.utils.ZALog;

import rx.functions.Action1;
import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * @Description: 人脸识别相机预览
 */

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Camera given to the constructor. switchCamera replaces it and surfaceDestroyed sets it to
     * null, after which surfaceChanged and surfaceDestroyed return early.
     */
    public Camera camera;
    private SurfaceHolder holder;
    /**
     * 1 while the front camera is open and 0 for the back one. It starts at 1, so the camera
     * passed in is treated as the front one, and switchCamera changes it only when it finds a
     * camera facing the other way.
     */
    private int cameraFacing = 1;//前置还是后置


    /**
     * Receives the saved photo's path. When it is null the photo is still saved but nobody is
     * told.
     */
    private PhotoTakeListener photoTakeListener;
    /**
     * Target preview dimensions. Only their ratio is used, by getBestPreviewSize.
     */
    private int previewWidth;
    private int previewHeight;


    /**
     * Registers this view as the holder's callback, so the preview starts only once surfaceCreated
     * reports that the surface exists.
     */
    public CameraPreview(Context context, Camera mCamera, int previewWidth, int previewHeight) {
        super(context);
        camera = mCamera;
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }

    public PhotoTakeListener getOnPhotoTakeListener() {
        return photoTakeListener;
    }

    public void setOnPhotoTakeListener(PhotoTakeListener photoTakeListener) {
        this.photoTakeListener = photoTakeListener;
    }

    /**
     * Scans all cameras for the first one facing the other way from cameraFacing. On a match it
     * stops and releases the current camera before opening the new one, because a device camera
     * can be held by only one Camera object. If no such camera exists, nothing changes and the
     * current preview keeps running.
     */
    public void switchCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraNum = Camera.getNumberOfCameras();
        switch (cameraFacing) {
            case 0:
                for (int i = 0; i < cameraNum; i++) {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                        // The new camera is configured before the display is set and the preview
                        // starts, so it gets the same size, frame rate and orientation as the old
                        // one.
                        camera = Camera.open(i);
                        configureCamera();
                        try {
                            camera.setPreviewDisplay(holder);
                        } catch (IOException exception) {
                            exception.printStackTrace();
                        }
                        camera.startPreview();
                        cameraFacing = 1;
                        // This break leaves only the for loop; the break after the loop leaves the
                        // switch.
                        break;
                    }
                }
                break;
            case 1:
                for (int i = 0; i < cameraNum; i++) {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                        camera = Camera.open(i);
                        configureCamera();
                        try {
                            camera.setPreviewDisplay(holder);
                        } catch (IOException exception) {
                            exception.printStackTrace();
                        }
                        camera.startPreview();
                        cameraFacing = 0;
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a progress dialog, autofocuses, and takes a JPEG only if focusing succeeds. Decoding,
     * rotating and writing the file run on an io thread, and the path comes back on the main
     * thread to close the dialog and notify the listener. The context must be an ActivityBase; a
     * failed cast or a failing autoFocus call lands in the outer catch, which shows a toast.
     */
    public void takePhoto() {
        try {
            ((ActivityBase) getContext()).showProgressDialog(true, "拍照中", true);
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (success) {
                        /*
                         * Camera.takePicture()共需要四个参数： 参数1:shutter
                         * 在获得图像数据时执行的Camera.ShutterCallback 对象 参数2:raw
                         * 获得Raw图像数据时执行的Camera.PictureCallback对象 参数3:postview
                         * 获得postview图像数据时执行的Camera.PictureCallback对象 参数4:jpeg
                         * 获得jpeg图像数据时执行的Camera.PictureCallback对象
                         */
                        camera.takePicture(null, null, null, new Camera.PictureCallback() {
                            @Override
                            public void onPictureTaken(final byte[] data, Camera camera) {
                                // Emits one path and never completes. That causes no trouble here,
                                // because only the next-value and error handlers are supplied.
                                Observable.create(
                                        new Action1<Emitter<String>>() {
                                            @Override
                                            public void call(Emitter<String> emitter) {
                                                // data holds the JPEG bytes from the jpeg callback,
                                                // the only callback passed to takePicture.
                                                Bitmap myBitmap = BitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);
                                                ZALog.d("CAmeraPreview", "call: " + myBitmap.getHeight());
                                                ZALog.d("CAmeraPreview", "call: " + myBitmap.getWidth());
                                                ZALog.d("CAmeraPreview", "call: " + myBitmap.getByteCount());
                                                Matrix matrix = new Matrix();
                                                //手机竖放,前置时解决图像翻转问题
                                                if (cameraFacing == 1) {
                                                    matrix.setRotate(90, myBitmap.getWidth() / 2, myBitmap.getHeight() / 2);
                                                    matrix.postScale(1, -1);
                                                } else {
                                                    matrix.setRotate(90, myBitmap.getWidth() / 2, myBitmap.getHeight() / 2);
                                                }
                                                // createBitmap moves the transformed bounds to the
                                                // origin, so the rotation pivot does not change the
                                                // result: a 640x480 source becomes 480x640.
                                                myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);
                                                // The millisecond timestamp in the file name keeps
                                                // each capture in its own file.
                                                String path = getContext().getExternalCacheDir().getPath() + File.separator + "photo_" + System.currentTimeMillis() + ".jpg";
                                                ImageUtils.saveBitmapAsJpeg(myBitmap, path);
                                                emitter.onNext(path);
                                            }
                                        }, Emitter.BackpressureMode.LATEST
                                ).observeOn(AndroidSchedulers.mainThread())
                                 .subscribeOn(Schedulers.io())
                                 .subscribe(new Action1<String>() {
                                     @Override
                                     public void call(String s) {
                                         ((ActivityBase) getContext()).showProgressDialog(false, "拍照中", false);
                                         if (photoTakeListener != null) {
                                             photoTakeListener.onPhotoTaken(s);
                                         }
                                     }


                                 }, new Action1<Throwable>() {
                                     @Override
                                     public void call(Throwable throwable) {
                                         ((ActivityBase) getContext()).showProgressDialog(false, "拍照中", false);
                                         throwable.printStackTrace();
                                     }
                                 });
                            }
                        });
                    } else {
                        ((ActivityBase) getContext()).showProgressDialog(false, "拍照中", false);
                        Toast.makeText(getContext(), "拍摄失败!,", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            Toast.makeText(getContext(), "拍摄失败!,请重新拍摄!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies size, frame rate, JPEG output and portrait orientation to the current camera. Any
     * failure is caught and printed, and the camera keeps its earlier parameters. The picture size
     * is set to the chosen preview size, so saved photos match the preview resolution.
     */
    private void configureCamera() {
        try {
            Camera.Parameters parameters = camera.getParameters();
            Point bestSize = getBestPreviewSize(parameters, new Point(previewWidth, previewHeight));
            ZALog.d("CAmeraPreview", "setCameraParams: " + bestSize.x);
            ZALog.d("CAmeraPreview", "setCameraParams: " + bestSize.y);
            parameters.setPreviewSize(bestSize.x, bestSize.y);
            parameters.setPictureSize(bestSize.x, bestSize.y);
            parameters.setPreviewFrameRate(5); // 每秒5帧  每秒从摄像头捕获5帧画面
            parameters.setPictureFormat(PixelFormat.JPEG);            // 设置照片的输出格式:jpg
            parameters.set("jpeg-quality", 85);                       // 设置照片质量
            // Rotates the preview 90° so it shows upright when the phone is held in portrait.
            camera.setDisplayOrientation(90);                        // 正常预览
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the supported preview size whose height/width ratio is closest to the target x/y
     * ratio. Supported sizes are listed with the long side as width, so dividing height by width
     * compares them in portrait. Example: for a 1080x1920 target (0.5625), 1280x720 gives 720/1280
     * = 0.5625 with a difference of 0, while 640x480 gives 0.75 with a difference of 0.1875.
     * Because the comparison is strict, ties keep the earlier size. The returned point is in the
     * camera's own width-then-height order.
     */
    private Point getBestPreviewSize(Camera.Parameters parameters, Point point) {
        Camera.Size previewSize = null;
        // Starting at 100 means any real difference beats it, so the first size is always taken as
        // the initial pick.
        float minDifference = 100f;
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        float tagetRatio = (float) point.x / point.y;
        for (Camera.Size support : supportedPreviewSizes) {
            ZALog.d("CameraPreview", "getBestCameraResolution: " + support.height);
            ZALog.d("CameraPreview", "getBestCameraResolution: " + support.width);
            float supportRatio = (float) support.height / support.width;//竖屏修复
            float diff = Math.abs(supportRatio - tagetRatio);
            if (diff < minDifference) {
                minDifference = diff;
                previewSize = support;
            }
        }
        return new Point(previewSize.width, previewSize.height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // With no camera, the user gets a toast and the hosting activity is closed.
        if (camera == null) {
            Toast.makeText(getContext(), "摄像头初始化失败,请重试", Toast.LENGTH_SHORT).show();
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
            return;
        }
        //配置摄像头
        try {
            configureCamera();
            camera.setPreviewDisplay(holder);
            // An IOException from setPreviewDisplay is ignored, and the preview then does not
            // start.
            camera.startPreview();
        } catch (IOException e) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (holder.getSurface() == null) {
            // preview surface does not exist
            return;
        }
        // camera failed to initialize in surfaceCreated
        if (camera == null) {
            return;
        }
        // stop preview before making changes
        camera.stopPreview();
        try {
            // Uses the holder field, which the constructor got from getHolder, so it is the same
            // surface passed to this callback.
            camera.setPreviewDisplay(this.holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stopping and releasing the camera here frees it for other apps. The field is set to null
        // so later callbacks return early.
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    /**
     * Called on the main thread with the full path of the saved JPEG.
     */
    public interface PhotoTakeListener {
        void onPhotoTaken(String filepath);
    }

}
