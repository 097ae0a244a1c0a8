package com.talvalin.insurance.appbase;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.minofen.appbasemodule.ui.ActionBarPanel;
import com.minofen.appbasemodule.ui.ModuleActivityBase;
import com.talvalin.insurance.R;

/**
 * 应用各页面的基类：标题栏左右按钮与状态栏样式
 */
public class ActivityBase extends ModuleActivityBase {

    protected ActionBarPanel.BasePanelAdapter leftPanelAdapter;
    protected ActionBarPanel.BasePanelAdapter rightPanelAdapter;

    /**
     * 标题栏左侧的返回按钮，点击即返回
     */
    protected void initActionBarPanel() {
        // Both adapters must be passed to setActionBarPanel, but only the left one gets an item
        // here. The right panel stays empty unless a subclass adds items to rightPanelAdapter.
        leftPanelAdapter = new ActionBarPanel.BasePanelAdapter(this, ActionBarPanel.PanelType.LEFT);
        rightPanelAdapter = new ActionBarPanel.BasePanelAdapter(this, ActionBarPanel.PanelType.RIGHT);
        leftPanelAdapter.addPanelItem(R.mipmap.icon_back_gray, "返回");
        setActionBarPanel(leftPanelAdapter, rightPanelAdapter, (type, adapter, v, position) -> {
            // Only the left panel reacts. This listener ignores clicks on the right panel.
            if (type == ActionBarPanel.PanelType.LEFT) {
                onBackPressed();
            }
        });
    }

    /**
     * 状态栏：颜色与图标深浅
     *
     * @param fullScreen   内容是否延伸到状态栏下
     * @param darkIcons    状态栏图标是否为深色
     * @param statusBarColor 状态栏颜色
     */
    public void applyWindowStyle(Activity activity, boolean fullScreen, boolean darkIcons, @ColorRes int statusBarColor) {
        Window window = activity.getWindow();
        // The translucent flag is cleared first because a window with it set does not take the
        // color from setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, statusBarColor));
        // When fullScreen is false the flags are 0. This also clears any layout or
        // light-status-bar flags set earlier on the decor view.
        int flags = fullScreen ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE : 0;
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // setSystemUiVisibility replaces the whole flag set; it does not add to it.
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * 透明状态栏，内容延伸到状态栏下
     */
    public void makeStatusBarTransparent() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
