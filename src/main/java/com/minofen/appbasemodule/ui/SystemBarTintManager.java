/*
 * Colors the status bar area by adding a plain View at the top of the window's decor view, sized
 * to the platform status bar height. The setters then change only that view's background. Each new
 * manager adds one more such view to the same window.
 */
package com.minofen.appbasemodule.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 状态栏着色：在窗口顶部状态栏区域放一个背景视图
 */
public class SystemBarTintManager {

    private final View statusBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the platform dimension is not found, height is 0 and the tint view takes no space.
        int height = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
        statusBarTintView = new View(activity);
        decorView.addView(statusBarTintView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
    }

    public void setStatusBarTintResource(int res) {
        statusBarTintView.setBackgroundResource(res);
    }

    public void setStatusBarTintDrawable(Drawable drawable) {
        statusBarTintView.setBackground(drawable);
    }

    public void updateStatusBarTintView() {
        // Only requests a redraw; the background setters already redraw the view themselves.
        statusBarTintView.invalidate();
    }
}
