/*
 * Hosts one web-page fragment in the base container and relays activity events to it. onCreate
 * adds a new fragment, or on restore reuses the one already in the container, and registers for
 * keyboard changes and lifecycle monitoring. onDestroy undoes the monitoring. New intents are
 * handed to the fragment, and keyboard show/hide is sent to the page as a JS event.
 */
package com.talvalin.insurance.modules.appmain.activity.webview;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.talvalin.insurance.R;
import com.talvalin.insurance.appbase.ActivityBase;
import com.talvalin.insurance.modules.appmain.activity.fragment.HQWebViewFragment;
import com.talvalin.insurance.util.KeyboardLayoutListener;
import com.talvalin.insurance.webview.ZAWebView;
import com.minofen.appbasemodule.utils.ZALog;

import kotlin.Pair;

public class WebViewActivity extends ActivityBase implements KeyboardLayoutListener.KeyboardListener {

    private static final String logTag = WebViewActivity.class.getSimpleName();
    private HQWebViewFragment webViewFragment;
    private View decorView;
    private boolean stopped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The start and end trace calls bracket all of onCreate, including super and the fragment
        // transaction.
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        decorView = getWindow().getDecorView();
        FragmentManager manager = getSupportFragmentManager();
        //fragment初始化
        FragmentTransaction transaction = manager.beginTransaction();
        // 重建时容器里已有恢复的页面，沿用它
        webViewFragment = savedInstanceState == null ? new HQWebViewFragment()
                : (HQWebViewFragment) manager.findFragmentById(R.id.activity_base);
        // The activity is the listener's callback, so keyboard changes arrive in onKeyboardChanged
        // below.
        KeyboardLayoutListener keyboardLayoutListener = new KeyboardLayoutListener(this);
        keyboardLayoutListener.setKeyboardListener(this);
        //设置fragment
        if (savedInstanceState == null) {
            // The fragment is added only on a fresh start, so a restore does not stack a second
            // fragment over the restored one.
            transaction.add(R.id.activity_base, webViewFragment);
        }
        // The commit runs in both cases; on restore the transaction carries no operations.
        transaction.commit();
        // The same fragment reference is removed from monitoring in onDestroy, so the two must
        // stay paired.
        addActivityLifeCycleMonitor(webViewFragment);
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZALog.i(logTag, "onNewInent:" + this);
        // webViewFragment can be null when a restore finds no fragment in the container.
        if (webViewFragment != null) {
            webViewFragment.onNewIntent(intent);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean isFocused) {
        super.onWindowFocusChanged(isFocused);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZALog.i(logTag, "onConfigurationChanged");
    }

    @Override
    protected void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getName());
    }

    @Override
    protected void onStop() {
        ActivityInfo.stopActivity();
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZALog.i(logTag, "onDestroy");
        removeActivityLifeCycleMonitor(webViewFragment);
    }

    @Override
    public void onKeyboardChanged(boolean isKeyboardShow, int keyboardHeight) {
        // Only the web view is null-checked here; when it is absent the change is not reported. A
        // keyboard opening sends onKeyboardChange with isShow=true, and keyboardHeight is not
        // included in the event.
        ZAWebView webView = webViewFragment.getWebView();
        if (webView != null) {
            //广播键盘状态
            webView.sendJSEvent("onKeyboardChange", new Pair<>("isShow", isKeyboardShow));
        }
    }
}
