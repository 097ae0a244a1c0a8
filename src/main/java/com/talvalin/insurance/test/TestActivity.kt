/*
 * Test screen whose only input opens a typed URL in the web view through UrlRouter when the
 * keyboard's Done action fires. Every lifecycle override wraps its super call in ActivityInfo
 * tracing calls keyed by the class name.
 */
package com.talvalin.insurance.test

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.welvilio.sdk.agent.engine.external.ActivityInfo
import com.talvalin.insurance.R
import com.talvalin.insurance.util.UrlRouter

class TestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and ends after the listener is set, so the whole
        // setup is measured.
        ActivityInfo.startTraceActivity(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test2)
        findViewById<EditText>(R.id.openWebview).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // The trim drops leading and trailing spaces and control characters, meaning
                // anything at or below ' '.
                UrlRouter.openWebView(this, v.text.toString().trim { it <= ' ' })
            }
            // Returning false leaves the action unconsumed, so the EditText's default handling
            // still runs.
            false
        }
        ActivityInfo.endTraceActivity(javaClass.name)
    }

    override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(javaClass.name)
    }

    override fun onPause() {
        ActivityInfo.pauseActivity(javaClass.name)
        super.onPause()
        ActivityInfo.endPauseActivity(javaClass.name)
    }

    override fun onRestart() {
        ActivityInfo.onReStartTrace(javaClass.name)
        super.onRestart()
        ActivityInfo.endReStartTrace(javaClass.name)
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(javaClass.name)
        super.onResume()
        ActivityInfo.endResumeTrace(javaClass.name)
    }

    override fun onStart() {
        ActivityInfo.onStartTrace(javaClass.name)
        super.onStart()
        ActivityInfo.endStartTrace(javaClass.name)
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }
}
