package com.talvalin.insurance.widget.dialogfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment

/**
 * 协议页（用户协议、隐私政策）：对话框中的网页
 */
class PersonalInfoDialog : DialogFragment() {

    /**
     * The URL is stored in arguments rather than a field, so it is kept when the system recreates
     * the fragment.
     */
    fun setUrl(url: String) {
        arguments = Bundle().apply { putString("url", url) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val webView = WebView(context)
        // Height 0 with weight 1 gives the web view all the space the close button leaves.
        root.addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        val close = Button(context)
        close.text = "我知道了"
        close.setOnClickListener { dismiss() }
        root.addView(close)
        // Without a URL the web view stays blank.
        arguments?.getString("url")?.let { webView.loadUrl(it) }
        return root
    }
}
