/*
 * Runs a front-camera capture screen on the legacy Camera API and passes the confirmed photo path
 * back to its caller. onCreate opens the front camera and may rewrite the tips for a named
 * customer. It waits until the preview frame has been laid out, so its width and height are known,
 * before it builds the CameraPreview. A taken photo's path goes to RecognizeCameraResultActivity.
 * onActivityResult then closes quietly when that screen returns the "error" path, or forwards its
 * result Intent with RESULT_OK.
 */
package com.talvalin.insurance.modules.FaceRecognize.activity

import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.welvilio.sdk.agent.engine.external.ActivityInfo
import com.welvilio.sdk.agent.engine.external.MethodInfo
import com.talvalin.insurance.R
import com.talvalin.insurance.appbase.ActivityBase
import com.talvalin.insurance.modules.FaceRecognize.CameraPreview
import com.talvalin.insurance.modules.appmain.activity.fragment.HQWebViewFragment
import android.widget.ImageView
import android.widget.TextView

class RecognizeCameraActivity : ActivityBase() {
    private val tips_top: TextView get() = findViewById(R.id.tips_top)
    private val tips: TextView get() = findViewById(R.id.tips)
    private val camera_preview: FrameLayout get() = findViewById(R.id.camera_preview)
    private val iv_changeCamera: ImageView get() = findViewById(R.id.iv_changeCamera)
    private val iv_takephoto: ImageView get() = findViewById(R.id.iv_takephoto)
    /**
     * Assigned only inside the camera_preview.post callback, once the frame has a size; the
     * take-photo click handler reads it and relies on that callback having run.
     */
    lateinit var mPreview: CameraPreview
    lateinit var camera: Camera
    /**
     * Tags the launch of the confirm screen so onActivityResult can recognise its reply.
     */
    val requestCode=100
    /**
     * Read from the launching Intent under HQWebViewFragment.nameExtraKey; when non-empty it
     * switches the screen to the customer prompt and is forwarded to the confirm screen.
     */
    var customerName:String?=null
        private set
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recognize_camera)
        showActionBar(true)
        initActionBarPanel()
        // The front camera is opened before layout and handed to CameraPreview once the frame is
        // measured.
        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT)
        customerName=intent.getStringExtra(HQWebViewFragment.nameExtraKey)
        // For a named customer the top tip is hidden, and the main tip becomes a two-line prompt
        // with the name in its first line.
        if(!customerName.isNullOrEmpty()){//如果是客户传过来的信息
            tips_top.visibility=View.GONE
            var text="请客户${customerName}正脸对准取景框，"
            text+="\n"
            text+="然后点击屏幕下方拍照按钮，确保照片清晰完整"
            tips.text=text
            // The cast below needs non-null FrameLayout params; on null the trace is ended first,
            // so the ActivityInfo start and end calls stay paired before the throw.
            val layoutParams = tips.layoutParams
            if (layoutParams == null) {
                ActivityInfo.endTraceActivity(javaClass.name)
                throw TypeCastException("null cannot be cast to non-null type android.widget.FrameLayout.LayoutParams")
            }
            (layoutParams as FrameLayout.LayoutParams).apply {
                topMargin=10
            }.also {
                // Setting the params back on the view is what makes the changed top margin take
                // effect.
                tips.layoutParams=it
            }
        }
        // post runs after layout, so camera_preview.width and height are real sizes rather than 0
        // when CameraPreview is built.
        camera_preview.post{
            mPreview=CameraPreview(this,camera,camera_preview.width,camera_preview.height)
            //切换摄像头
            iv_changeCamera.setOnClickListener{
                // The handler body is wrapped in onClickEventEnter and onClickEventEnd so the
                // tracing SDK brackets the whole click.
                MethodInfo.onClickEventEnter(it, RecognizeCameraActivity::class.java)
                mPreview.switchCamera()
                MethodInfo.onClickEventEnd()
            }
            camera_preview.addView(mPreview)
            // Receives the saved photo's path and opens the confirm screen with it.
            mPreview.setOnPhotoTakeListener(object :CameraPreview.PhotoTakeListener{
                override fun onPhotoTaken(path: String) {
                    var intent= Intent(this@RecognizeCameraActivity, RecognizeCameraResultActivity::class.java).apply {
                        putExtra("path",path)
                        if(!customerName.isNullOrEmpty())
                            putExtra(HQWebViewFragment.nameExtraKey,customerName)
                    }
                    // The reply comes back to onActivityResult under requestCode 100.
                    startActivityForResult(intent,requestCode)
                }
            })
        }
        setActionBarTitle("录入人脸信息")
        iv_takephoto.setOnClickListener{
            MethodInfo.onClickEventEnter(it, RecognizeCameraActivity::class.java)
            mPreview.takePhoto()
            MethodInfo.onClickEventEnd()
        }
        ActivityInfo.endTraceActivity(javaClass.name)
    }

    //接收返回结果和路径
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null data Intent or any other requestCode leaves this screen open.
        if(data!=null){
            if(requestCode==this.requestCode){
                // "error" is the confirm screen's marker for cancel or back: this screen closes
                // without setting a result, while any other value is a real path passed to the
                // caller.
                if(data.getStringExtra("path")!! == "error"){
                    finish()
                }else{
                    setResult(RESULT_OK,data)
                    finish()
                }

            }

        }
    }
}
