/*
 * Shows a taken photo for confirmation and reports the user's choice back to the capture screen
 * through the result Intent's "path" extra. onCreate reads the required path, may show the
 * customer prompt, and loads the image from a file URI. Confirm returns the real path. Cancel,
 * system back and the action bar's left item all return the literal "error", which the callers
 * treat as a discard. Every exit sets RESULT_OK, so callers must read the extra rather than the
 * result code.
 */
package com.talvalin.insurance.modules.FaceRecognize.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.welvilio.sdk.agent.engine.external.ActivityInfo
import com.welvilio.sdk.agent.engine.external.MethodInfo
import com.talvalin.insurance.R
import com.talvalin.insurance.appbase.ActivityBase
import com.talvalin.insurance.modules.appmain.activity.fragment.HQWebViewFragment
import com.minofen.appbasemodule.ui.ActionBarPanel
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView

class RecognizeCameraResultActivity : ActivityBase() {
    private val tips_top: TextView get() = findViewById(R.id.tips_top)
    private val tips: TextView get() = findViewById(R.id.tips)
    private val siv_photo: SimpleDraweeView get() = findViewById(R.id.siv_photo)
    private val iv_photo_confirm: ImageView get() = findViewById(R.id.iv_photo_confirm)
    private val iv_photo_cancel: ImageView get() = findViewById(R.id.iv_photo_cancel)
    /**
     * File path of the photo under review, set once from the launching Intent and echoed back on
     * confirm.
     */
    var photoPath:String=""
        private set
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recognize_camera_result)
        showActionBar(true)
        initActionBarPanel()
        setActionBarTitle("录入人脸信息")
        // The caller must supply a path extra; without one the non-null assertion throws inside
        // onCreate.
        photoPath=intent.getStringExtra("path")!!
        var customerName=intent.getStringExtra(HQWebViewFragment.nameExtraKey)
        if(!customerName.isNullOrEmpty()){
            var text="请客户${customerName}正脸对准取景框，"
            text+="\n"
            text+="然后点击屏幕下方拍照按钮，确保照片清晰完整"
            tips.text=text
            tips_top.visibility=View.GONE
            // The cast below needs non-null FrameLayout params; on null the trace is ended before
            // throwing, so the ActivityInfo calls stay paired.
            val layoutParams = tips.layoutParams
            if (layoutParams == null) {
                ActivityInfo.endTraceActivity(javaClass.name)
                throw TypeCastException("null cannot be cast to non-null type android.widget.FrameLayout.LayoutParams")
            }
            (layoutParams as FrameLayout.LayoutParams).apply {
                topMargin=10
            }.also {
                // Setting the params back on the view applies the changed top margin.
                tips.layoutParams=it
            }
        }
        siv_photo.setImageURI(Uri.parse("file:///"+photoPath))
        iv_photo_confirm.setOnClickListener{
            MethodInfo.onClickEventEnter(it, RecognizeCameraResultActivity::class.java)
            var intent= Intent().apply {
                putExtra("path",photoPath)
            }
            // RESULT_OK with a real path tells the capture screen to forward this path to its own
            // caller.
            setResult(RESULT_OK,intent)
            finish()
            MethodInfo.onClickEventEnd()
        }
        iv_photo_cancel.setOnClickListener{
            MethodInfo.onClickEventEnter(it, RecognizeCameraResultActivity::class.java)
            var intent= Intent().apply {
                // The error marker makes the capture screen finish without forwarding anything.
                putExtra("path","error")
            }
            setResult(RESULT_OK,intent)
            finish()
            MethodInfo.onClickEventEnd()
        }
        ActivityInfo.endTraceActivity(javaClass.name)
    }


    /**
     * Replaces the base panel setup with a single back item on the left; the right adapter is
     * created but gets no items.
     */
    override fun initActionBarPanel() {
        this.let {
            leftPanelAdapter = ActionBarPanel.BasePanelAdapter(it, ActionBarPanel.PanelType.LEFT)
            rightPanelAdapter = ActionBarPanel.BasePanelAdapter(it, ActionBarPanel.PanelType.RIGHT)
        }
        // Only this one left item exists, so the click handler below checks the side and not the
        // position.
        leftPanelAdapter.addPanelItem(resources.getDrawable(R.mipmap.icon_back_gray), "返回")

        setActionBarPanel(leftPanelAdapter
            , rightPanelAdapter
            , object : ActionBarPanel.BasePanelAdapter.onItemClickListener {
            override fun onItemClick(type: ActionBarPanel.PanelType, adapter: ActionBarPanel.BasePanelAdapter,view: View, position: Int) {
                // Left-side taps go through onBackPressed, so they give the same error result as
                // the system back key.
                if (type == ActionBarPanel.PanelType.LEFT) {
                    onBackPressed()
                }
            }
        })
    }

    /**
     * Does not call super: instead of finishing with no data, it sets the error marker, so the
     * capture screen gets a non-null Intent and closes as well.
     */
    override fun onBackPressed() {
        var intent= Intent().apply {
            putExtra("path","error")
        }
        setResult(RESULT_OK,intent)
        finish()

    }

}
