/*
 * Base activity that runs in one of two modes: it hosts a root fragment built by a factory, or it
 * wraps subclass content inside the activity_base layout. Both modes share a custom overlay action
 * bar with a text or image title, left and right item panels, and status-bar height adjustments.
 * It also provides a progress overlay, throttled toasts, panel backup and restore, and forwarding
 * of activity results and key events. Subclasses must call initActivity and supportRootFragment
 * before super.onCreate, because onCreate reads rootFragmentID and supportRootFragment. Every
 * lifecycle callback is wrapped in ActivityInfo trace calls.
 */
package com.minofen.appbasemodule.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.minofen.appbasemodule.R;
import com.minofen.appbasemodule.ui.widget.ZAAppToast;
import com.minofen.appbasemodule.utils.Utils;
import com.minofen.appbasemodule.utils.ZALog;

import java.util.ArrayList;
import java.util.List;

public class ModuleActivityBase extends AppCompatActivity {

    /**
     * Snapshot of the action bar made by backUpActionBarPanel and replayed by
     * restoreActionBarPanel: both adapters, one shared item listener and the title text.
     */
    private class PanelBackUpItem {
        ActionBarPanel.BasePanelAdapter leftPanelBackUp;
        ActionBarPanel.BasePanelAdapter rightPanelBackUp;
        ActionBarPanel.BasePanelAdapter.onItemClickListener itemListenerBAckup;
        String title;
    }

    ActionBarPanel.BasePanelAdapter actionBarLeftPanelAdapter;
    ActionBarPanel.BasePanelAdapter actionBarRightPanelAdapter;

    /**
     * Default screen y and height of the overlay bar, recorded on its first layout pass; the y
     * field uses -1 as "not yet recorded".
     */
    int customActionBarDefaultTopPostionOnScreen, customActionBarDefaultHeight;
    /**
     * Set just before the layout listener requests its own relayout, so that the next callback
     * skips and does not react to its own change.
     */
    boolean customActionBarLayoutChangedRequestBySelf;

    ViewGroup customActionBarRootView;
    View customActionBarView;

    /**
     * Receives key events and back presses after the activity; set through setLastShowFragment.
     */
    protected FragmentBase lastShowFragment;
    /**
     * Filled from getStatusHeight in onCreate; getActivityBaseViewPaddingTop uses it as the top
     * offset.
     */
    int statusHeight = 0;
    public SystemBarTintManager tintManager;
    FragmentBase rootFragment;
    IFragmentFactoryBase zaFactory;
    String rootFragmentID;
    boolean addTobackStack = false;
    protected Handler mHandler = new Handler();
    Drawable actionBarDrawable;
    Drawable statusBarDrawable;

    boolean isActionBarOverlay = false;
    boolean supportRootFragment = false;

    public static final int SUPPORT_NEWUI_FALSE = 0;
    public static final int SUPPORT_NEWUI_STATUSBAR_NORMAL = 1;
    public static final int SUPPORT_NEWUI_STATUSBAR_OVERLAY = 2;
    public static final int SUPPORT_NEWUI_UNDEFINED = -1;
    /**
     * One of the SUPPORT_NEWUI_* values. It starts at NORMAL, so the UNDEFINED branches in
     * onCreate only run if a subclass sets UNDEFINED before super.onCreate.
     */
    int supportNewStatusUI = SUPPORT_NEWUI_STATUSBAR_NORMAL;

    TextView titleTextView;
    ImageView titleImage;
    ViewGroup actionBarLeftPanel = null, actionBarRightPanel = null;
    /**
     * Receivers of onActivityResult, called in the order they were added; the same monitor added
     * twice is called twice.
     */
    List<ActivityLifcycle> activityLifcycleArrayList = new ArrayList<ActivityLifcycle>();

    /**
     * Action bar height in pixels from R.dimen.action_bar_height, without any status-bar offset.
     */
    int spaceRawHeight;

    boolean isActivityDestroy = false;

    int imageDownloadGroupID;

    protected boolean isFullScreen = false;


    public interface ActivityLifcycle {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    protected boolean isActivityDestroy() {
        return isActivityDestroy;
    }

    /**
     * Same as the three-argument form with addToBackStack false.
     */
    protected void initActivity(IFragmentFactoryBase factory, String rootFrag) {
        this.zaFactory = factory;
        this.initActivity(factory, rootFrag, false);
    }

    /**
     * Only stores the values; onCreate reads them later, so this must run before super.onCreate.
     */
    protected void initActivity(IFragmentFactoryBase factory, String rootFrag, boolean addToBackStack) {
        this.zaFactory = factory;
        this.rootFragmentID = rootFrag;
        this.addTobackStack = addToBackStack;
    }

    protected void supportRootFragment(boolean supportRootFragment) {
        this.supportRootFragment = supportRootFragment;
    }

    public void addActivityLifeCycleMonitor(ActivityLifcycle lifecycleMonitor) {
        if (lifecycleMonitor != null) {
            activityLifcycleArrayList.add(lifecycleMonitor);
        }
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a monitor added twice stays
     * registered once.
     */
    public void removeActivityLifeCycleMonitor(ActivityLifcycle lifecycleMonitor) {
        if (lifecycleMonitor != null) {
            activityLifcycleArrayList.remove(lifecycleMonitor);
        }
    }

    /**
     * 状态栏透明度控制
     *
     * @param alpha
     */
    public void setStatusBarAlpha(int alpha) {
        // The tint is changed only in overlay mode, and only after setStatusBarDrawable has stored
        // a drawable and tintManager is set.
        ZALog.d("setActionBarAlpha = " + statusBarDrawable + " isActionBarOverlay = " + isActionBarOverlay);
        if (isActionBarOverlay) {
            if (statusBarDrawable != null && tintManager != null) {
                statusBarDrawable.setAlpha(alpha);
                tintManager.updateStatusBarTintView();
            }
        }
    }

    public void setActionBarAlpha(int alpha) {
    }

    public void setNewStatusUIState(int supportNewStatusUI) {
        // Nothing changes on systems without the new status bar. UNDEFINED is stored as NORMAL.
        if (Utils.isSystemSupportNewStatusBar()) {
            this.supportNewStatusUI = (supportNewStatusUI == SUPPORT_NEWUI_UNDEFINED ? SUPPORT_NEWUI_STATUSBAR_NORMAL : supportNewStatusUI);

            if (supportNewStatusUI() && !isFullScreen) {
                // Resizes the overlay bar to the bar height plus the status offset, for example 48
                // + 24 = 72 px in NORMAL mode, or 48 px in OVERLAY mode. The cast requires the
                // bar's parent to be a RelativeLayout.
                if (customActionBarRootView != null) {
                    ViewGroup.LayoutParams lp = customActionBarRootView.getLayoutParams();
                    RelativeLayout.LayoutParams relLp = (RelativeLayout.LayoutParams) lp;
                    relLp.height = spaceRawHeight + getActivityBaseViewPaddingTop();
                    customActionBarRootView.requestLayout();
                }
            }
        }
    }

    /**
     * True only when the system supports it and the mode is NORMAL or OVERLAY; FALSE and UNDEFINED
     * both give false.
     */
    public boolean supportNewStatusUI() {
        return (Utils.isSystemSupportNewStatusBar() && (this.supportNewStatusUI == SUPPORT_NEWUI_STATUSBAR_NORMAL || this.supportNewStatusUI == SUPPORT_NEWUI_STATUSBAR_OVERLAY));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        ZALog.d("ZAActivityBase onCreate 1111111111111 this = " + this + " supportNewStatusUI = " + supportNewStatusUI);
        super.onCreate(savedInstanceState);
        // The trace is ended before the Error is thrown, so each started trace is matched even
        // when creation fails.
        if (Utils.isEmpty(rootFragmentID) && supportRootFragment) {// 判断是否创建好rootFragmentID
            Error e = new Error("don't u forget to set root fragment for this activity?");
            ActivityInfo.endTraceActivity(getClass().getName());
            throw e;
        }
        ZALog.d("ZAActivityBase onCreate " + isActivityInited());


        // Read before the title bar is set up, because initMyActionBarCustomView sizes the bar
        // from this value.
        statusHeight = getStatusHeight();
        if (supportRootFragment)// 应用内时
        {
            // 设置新版ui状态
            if (supportNewStatusUI == SUPPORT_NEWUI_UNDEFINED) {
                if (Utils.isSystemSupportNewStatusBar()) {
                    supportNewStatusUI = SUPPORT_NEWUI_STATUSBAR_NORMAL;
                } else {
                    supportNewStatusUI = SUPPORT_NEWUI_FALSE;
                }
            }

            // Removes every fragment the manager already holds, such as those restored from
            // savedInstanceState, before the new root fragment is created.
            clearFragments();

            // 创建root fragment
            rootFragment = zaFactory.createFragment(rootFragmentID);// 创建rootFragment
            zaFactory.initActivity(this, rootFragment, addTobackStack);// 初始化该activity

        } else {
            if (supportNewStatusUI == SUPPORT_NEWUI_UNDEFINED) {
                supportNewStatusUI = SUPPORT_NEWUI_FALSE;
            }

            // Installs the activity_base layout. The setContentView overrides below add subclass
            // content into its R.id.activity_base container, so they only work after this call.
            super.setContentView(R.layout.activity_base);
        }

        // 显示标题栏
        this.initTitleBarLayout();
        this.showActionBar(true);
        ZALog.d("ZAActivityBase onCreate finish " + isActivityInited());
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @SuppressWarnings("deprecation")
    protected void setActivityBaseBackground(Drawable drawable) {
        // Needs the activity_base container, which exists only after onCreate has installed the
        // content; otherwise an Error is thrown.
        ViewGroup activityBase = (ViewGroup) this.findViewById(R.id.activity_base);
        if (activityBase != null) {
            activityBase.setBackgroundDrawable(drawable);
        } else {
            throw new Error("u must set contentview after onCreate");
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        ZALog.d("setContentView = " + layoutResID + " this = " + this);
        if (supportRootFragment) {
            super.setContentView(layoutResID);
            return;
        } else {
            // Inflates as a child of the container, so repeated calls add to the existing content
            // rather than replace it.
            ViewGroup activityBase = (ViewGroup) this.findViewById(R.id.activity_base);
            if (activityBase != null) {
                getLayoutInflater().inflate(layoutResID, activityBase);
            }
            else
            {
                throw new Error("u must set contentview after onCreate");
            }
        }
    }

    @Override
    public void setContentView(View view) {
        if (supportRootFragment) {
            super.setContentView(view);
            return;
        }
        // Falls through to the two-argument form with MATCH_PARENT in both dimensions.
        this.setContentView(view, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (supportRootFragment) {
            super.setContentView(view, params);
            return;
        } else {
            ViewGroup activityBase = (ViewGroup) this.findViewById(R.id.activity_base);
            if (activityBase != null) {
                activityBase.addView(view, params);
            } else {
                throw new Error("u must set contentview after onCreate");
            }
        }
    }

    public boolean isActivityInited() {
        // True once the window's decor view exists; showProgressDialog uses this to refuse to run
        // before the content is set up.
        return this.getWindow().peekDecorView() != null;
    }

    private void clearFragments() {
        List<Fragment> fragmentList = this.getSupportFragmentManager().getFragments();
        if (null != fragmentList && fragmentList.size() != 0) {
            ZALog.d("ZAActivityBase clearFragments");
            // Each removal is committed in its own transaction, and null entries in the list are
            // skipped.
            for (Fragment fragment : fragmentList) {
                if (fragment != null) {
                    FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.remove(fragment);
                    fragmentTransaction.commit();
                }
            }
            // Runs the queued removals synchronously, so they finish before onCreate creates the
            // root fragment.
            this.getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZALog.d("onConfigurationChanged");
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    public FragmentBase getRootFragment() {
        return this.rootFragment;
    }

    // 显示标题栏
    public void showActionBar(boolean bShow) {
        ZALog.d("show action bar = " + bShow);
        View v = this.findViewById(R.id.overlay_space);
        if (bShow)//显示
        {
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }

            if (customActionBarRootView != null) {
                customActionBarRootView.setVisibility(View.VISIBLE);
            }

            // In root-fragment mode with the new status UI, or in full screen, the content gets no
            // top margin and lies under the visible overlay bar.
            if ((supportRootFragment && supportNewStatusUI()) || isFullScreen)//是否支持新版状态栏，支持时，设置内容区域的顶部间距为0
            {
                ViewGroup activityBase = (ViewGroup) this.findViewById(R.id.activity_base);
                if (activityBase != null) {
                    RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) activityBase.getLayoutParams();
                    lp.topMargin = 0;
                    activityBase.requestLayout();
                }
            }
        } else//不显示
        {
            if (v != null) {
                v.setVisibility(View.GONE);
            }

            if (customActionBarRootView != null) {
                customActionBarRootView.setVisibility(View.GONE);
            }

            // With the bar hidden, NORMAL mode keeps the content below the status bar with a
            // margin equal to the padding; OVERLAY mode uses 0. The cast requires a RelativeLayout
            // parent.
            if (supportRootFragment && supportNewStatusUI() && !isFullScreen)//是否支持新版状态栏 内容区域的顶部间距为载值
            {
                ViewGroup activityBase = (ViewGroup) this.findViewById(R.id.activity_base);
                if (activityBase != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activityBase.getLayoutParams();
                    if (supportNewStatusUI == SUPPORT_NEWUI_STATUSBAR_NORMAL) {
                        lp.topMargin = getActivityBaseViewPaddingTop();
                    } else {
                        lp.topMargin = 0;
                    }

                    activityBase.requestLayout();
                }
            }
        }
        this.updateCustomActionBarView();
    }

    private void initTitleBarLayout() {
        // The framework action bar is cleared and hidden, so only the custom overlay bar is shown.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setTitle("");
            actionBar.setBackgroundDrawable(null);
            getActionBar().hide();
        }
        this.initMyActionBarCustomView();
    }

    /**
     * Returns statusHeight in NORMAL or FALSE mode and 0 otherwise. For example, with statusHeight
     * 24, NORMAL gives 24 and OVERLAY gives 0.
     */
    private int getActivityBaseViewPaddingTop() {
        int offset = 0;
        if (supportNewStatusUI == SUPPORT_NEWUI_STATUSBAR_NORMAL || supportNewStatusUI == SUPPORT_NEWUI_FALSE) {
            offset = statusHeight;
        }

        return offset;
    }

    private void initMyActionBarCustomView() {
        // 设置自定义标题栏
        ZALog.d("initMyActionBarCustomView = " + isActionBarOverlay);
        customActionBarRootView = (ViewGroup) findViewById(R.id.overlay_space);
        RelativeLayout.LayoutParams lpOverlayRoot = (RelativeLayout.LayoutParams) customActionBarRootView.getLayoutParams();

        customActionBarView = customActionBarRootView.findViewById(R.id.custom_actionbar_title_view);

        spaceRawHeight = this.getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        titleTextView = (TextView) customActionBarView.findViewById(R.id.za_title_txt);
        titleImage = (ImageView) customActionBarView.findViewById(R.id.za_title_img);

        //如果系统版本支持则做相关适配
        if (supportNewStatusUI()) {
            // The bar background grows by the offset while the title view is pushed down by the
            // same amount, so the title sits below the status bar.
            int offsetY = getActivityBaseViewPaddingTop();
            customActionBarLayoutChangedRequestBySelf = false;
            // The -1 sentinel makes the layout listener record the default position and height on
            // its first callback.
            customActionBarDefaultTopPostionOnScreen = -1;

            ZALog.d("space rew height = " + spaceRawHeight);
            lpOverlayRoot.height = spaceRawHeight + offsetY;
            FrameLayout.LayoutParams lpCustomActionBarLayout = (FrameLayout.LayoutParams) customActionBarView.getLayoutParams();
            lpCustomActionBarLayout.topMargin += offsetY;

            // The listener is attached only in this branch; onDestroy removes it.
            customActionBarRootView.addOnLayoutChangeListener(layoutChangeListener);
            ZALog.d("space height = " + lpOverlayRoot.height + " status bar height = " + this.getStatusHeight());
        }
        this.updateCustomActionBarView();
    }

    private void updateCustomActionBarView() {
        if (customActionBarView == null) {
            return;
        }

        customActionBarView.setVisibility(View.VISIBLE);
    }

    private void setActionBarPanelImpl(View customActionbarView, ActionBarPanel.BasePanelAdapter leftAdapter, ActionBarPanel.BasePanelAdapter rightAdapter, ActionBarPanel.BasePanelAdapter.onItemClickListener itemListener) {
        ZALog.d("harish", "setActionBarPanelImpl = " + customActionbarView + " ");

        if (customActionbarView == null) {
            return;
        }

        // Empties the old panels first, so each call replaces the items instead of appending to
        // them.
        removeActionBarPanel();
        actionBarLeftPanelAdapter = leftAdapter;
        actionBarRightPanelAdapter = rightAdapter;

        // One view is added per adapter item. For an empty or null adapter the panel is left as it
        // is, but the adapter is still stored for backUpActionBarPanel.
        if (leftAdapter != null && leftAdapter.getCount() > 0) {
            actionBarLeftPanel = (ViewGroup) customActionbarView.findViewById(R.id.actionbar_left_panel);
            actionBarLeftPanel.setVisibility(View.VISIBLE);
            for (int i = 0; i < leftAdapter.getCount(); i++) {
                View v = leftAdapter.getView(i, null, null);
                actionBarLeftPanel.addView(v);
            }
            actionBarLeftPanelAdapter.setItemClickListener(itemListener);
        }
        if (rightAdapter != null && rightAdapter.getCount() > 0) {
            actionBarRightPanel = (ViewGroup) customActionbarView.findViewById(R.id.actionbar_right_panel);
            actionBarRightPanel.setVisibility(View.VISIBLE);
            for (int i = 0; i < rightAdapter.getCount(); i++) {
                View v = rightAdapter.getView(i, null, null);
                actionBarRightPanel.addView(v);
            }
            actionBarRightPanelAdapter.setItemClickListener(itemListener);
        }
    }

    /**
     * Does nothing until onCreate has found the custom bar view.
     */
    public void setActionBarPanel(ActionBarPanel.BasePanelAdapter leftAdapter, ActionBarPanel.BasePanelAdapter rightAdapter, ActionBarPanel.BasePanelAdapter.onItemClickListener itemListener) {
        View customActionbarView = customActionBarView;
        this.setActionBarPanelImpl(customActionbarView, leftAdapter, rightAdapter, itemListener);
    }

    /**
     * Removes the item views but leaves the panels' visibility unchanged.
     */
    public void removeActionBarPanel() {
        if (actionBarLeftPanel != null) {
            actionBarLeftPanel.removeAllViews();
        }

        if (actionBarRightPanel != null) {
            actionBarRightPanel.removeAllViews();
        }
    }

    /**
     * 状态栏背景
     *
     * @param drawable
     */
    public void setStatusBarDrawable(Drawable drawable) {
        ZALog.d("setActionBarBackground = " + drawable + " tintManager = " + tintManager + " " + isActionBarOverlay);
        // Applies only with the new status UI, a tintManager and not full screen; null clears the
        // tint through resource id 0.
        if (supportNewStatusUI() && tintManager != null && !isFullScreen) {
            if (drawable == null) {
                tintManager.setStatusBarTintResource(0);
            } else {
                //防止将drawable的透明度改为255后，下次启动Activity时间仍是修改后的透明度
                statusBarDrawable = drawable.getConstantState().newDrawable();
                tintManager.setStatusBarTintDrawable(statusBarDrawable);
            }
        }
    }

    public void setActionBarBackground(Drawable drawable) {
        actionBarDrawable = drawable;
    }

    @Override
    protected void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    protected void onStop() {
        ActivityInfo.stopActivity();
        super.onStop();
    }

    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    /**
     * Subclasses can override this. With this body statusHeight is 0, so every offset from
     * getActivityBaseViewPaddingTop is 0.
     */
    public int getStatusHeight() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        // Set first, so isActivityDestroy() already reports true while teardown runs.
        isActivityDestroy = true;
        // Stops the bar from reacting to later layout changes. This dereference requires onCreate
        // to have set up the bar.
        customActionBarRootView.removeOnLayoutChangeListener(layoutChangeListener);
        super.onDestroy();
        ZALog.d("ZAActivityBase onDestroy");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZALog.d("webview", "on Activity result");
        // Monitors must not add or remove themselves inside this callback, because changing the
        // ArrayList while iterating over it throws ConcurrentModificationException.
        for (ActivityLifcycle life : activityLifcycleArrayList) {
            life.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setActionBarTitle(CharSequence title, int color) {
        this.setActionBarTitleImpl(title, color);
    }

    public void setActionBarTitle(CharSequence title) {

        // The title defaults to black.
        this.setActionBarTitle(title, Color.parseColor("#000000"));
    }

    /**
     * Shows an image title. The cached views and a fresh lookup of the same ids are both updated.
     */
    public void setActionBarTitle(int resid) {
        titleTextView.setVisibility(View.GONE);
        titleImage.setVisibility(View.VISIBLE);
        if (titleImage != null) {
            titleImage.setImageResource(resid);
        }

        TextView txtTextView = (TextView) customActionBarView.findViewById(R.id.za_title_txt);
        ImageView imgTextView = (ImageView) customActionBarView.findViewById(R.id.za_title_img);
        txtTextView.setVisibility(View.GONE);
        imgTextView.setVisibility(View.VISIBLE);
        if (imgTextView != null) {
            imgTextView.setImageResource(resid);
        }
    }

    private void setActionBarTitleImpl(CharSequence title, int color) {
        // Returns silently if called before onCreate has found the title views.
        if (titleTextView == null) {
            return;
        }

        titleTextView.setVisibility(View.VISIBLE);
        titleImage.setVisibility(View.GONE);
        if (titleTextView != null) {
            titleTextView.setText(title);
            titleTextView.setTextColor(color);
        }

        TextView txtTextView = (TextView) customActionBarView.findViewById(R.id.za_title_txt);
        ImageView imgTextView = (ImageView) customActionBarView.findViewById(R.id.za_title_img);
        txtTextView.setVisibility(View.VISIBLE);
        imgTextView.setVisibility(View.GONE);
        if (txtTextView != null) {
            txtTextView.setText(title);
            txtTextView.setTextColor(color);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The last shown fragment gets the first chance; returning true consumes the event before
        // the activity's default handling.
        if (lastShowFragment != null && lastShowFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (lastShowFragment != null && lastShowFragment.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void onBackPressed() {
        // The default back handling runs first, and the fragment is notified after it in every
        // case.
        super.onBackPressed();
        if (lastShowFragment != null) {
            lastShowFragment.onBackPressed();
        }
    }

    public void setLastShowFragment(FragmentBase lastShowFragment) {
        this.lastShowFragment = lastShowFragment;
    }

    ViewGroup progressBarViewGroup;
    ImageView progressBar;
    boolean ismodal = false;

    /**
     * Looks up the overlay views on the first call only. Modal state is stored on show and cleared
     * on hide; the isModal argument is ignored when hiding.
     */
    private boolean showProgressDialogImpl(boolean show, boolean isModal) {

        if (show) {
            ismodal = isModal;
        }

        if (progressBar == null) {
            progressBarViewGroup = (ViewGroup) findViewById(R.id.activity_base_progress_group);
            progressBar = (ImageView) findViewById(R.id.activity_base_progress);
            progressBar.setImageResource(R.drawable.loading_animation);
            findViewById(R.id.progress_main_view).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning ismodal for ACTION_DOWN consumes touches while modal, so views
                    // below get no touches; when not modal, touches pass through.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        return ismodal;
                    }
                    return false;
                }
            });
        }

        if (progressBar == null) {
            return false;
        }

        if (show) {
            progressBarViewGroup.setVisibility(View.VISIBLE);
            // Assumes the loading_animation resource is an AnimationDrawable, so the cast and
            // start work.
            AnimationDrawable animationDrawable = (AnimationDrawable) progressBar.getDrawable();
            animationDrawable.start();
        } else {
            ismodal = false;
            AnimationDrawable animationDrawable = (AnimationDrawable) progressBar.getDrawable();
            animationDrawable.stop();
            progressBarViewGroup.setVisibility(View.GONE);
        }
        return true;
    }

    public boolean showProgressDialog(boolean show) {
        return this.showProgressDialog(show, false);
    }

    public boolean showProgressDialog(boolean show, boolean modal) {
        return this.showProgressDialog(show, null, modal);
    }

    public boolean showProgressDialog(boolean show, String prompt, boolean modal) {

        // Before the decor view exists this returns false and touches no view.
        if (!this.isActivityInited()) {
            ZALog.d("activity base, activity is not initialzed");
            return false;
        }

        boolean result = this.showProgressDialogImpl(show, modal);
        ViewGroup group = progressBarViewGroup;
        TextView view = (TextView) group.findViewById(R.id.activity_base_progress_prompt);
        // The prompt is hidden on every call and shown again only when showing with a non-empty
        // prompt, so hiding also clears it.
        view.setVisibility(View.GONE);
        if (show && !Utils.isEmpty(prompt)) {
            view.setText(prompt);
            view.setVisibility(View.VISIBLE);
        }
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (rootFragment != null) {
            // The root fragment gets the intent before setIntent, so during its callback
            // getIntent() still returns the previous intent.
            rootFragment.onNewIntent(intent);
        }

        this.setIntent(intent);
    }

    private String oldMsg;
    protected long lastShowTime = 0;
    protected Toast toast = null;

    protected void showResultMessage(String msg, boolean AcceptTwiceMessage) {
        if (Utils.isEmpty(msg)) {
            return;
        }

        // A toast is shown when forced, when the text differs from the last shown one, or when at
        // least 3000 ms have passed. For example, "Saved" at t=0 is shown, again at t=1500 is
        // dropped, and at t=3000 is shown.
        if (AcceptTwiceMessage || !msg.equals(oldMsg) || System.currentTimeMillis() - lastShowTime >= 3 * 1000) {
            // oldMsg and lastShowTime are updated only when a toast is shown, so dropped repeats
            // do not extend the 3 s window.
            oldMsg = msg;
            toast = ZAAppToast.makeText(this, msg);
            toast.show();
            lastShowTime = System.currentTimeMillis();
        }

    }

    protected void showResultInfo(int resid) {
        this.showResultMessage(this.getResources().getString(resid), false);
    }

    protected void showResultInfo(String msg) {
        this.showResultMessage(msg, false);
    }

    private void forceShowResultInfo(String msg) {
        this.showResultMessage(msg, true);
    }

    List<PanelBackUpItem> backUpItemList = new ArrayList<PanelBackUpItem>();

    /**
     * Pushes a snapshot and returns its index for restoreActionBarPanel. The listener comes from
     * the left adapter when present, otherwise from the right one.
     */
    public int backUpActionBarPanel() {
        PanelBackUpItem backupItem = new PanelBackUpItem();
        backupItem.leftPanelBackUp = actionBarLeftPanelAdapter;
        backupItem.rightPanelBackUp = actionBarRightPanelAdapter;
        backupItem.title = titleTextView.getText() + "";

        if (backupItem.leftPanelBackUp != null) {
            backupItem.itemListenerBAckup = backupItem.leftPanelBackUp.getItemClickListener();
        } else if (backupItem.rightPanelBackUp != null) {
            backupItem.itemListenerBAckup = backupItem.rightPanelBackUp.getItemClickListener();
        }

        backUpItemList.add(backupItem);

        return backUpItemList.size() - 1;
    }

    /**
     * An index at or past the end is ignored; a negative index makes get throw.
     */
    public void restoreActionBarPanel(int index) {
        if (index >= backUpItemList.size()) {
            return;
        }

        PanelBackUpItem backupItem = backUpItemList.get(index);

        // Drops the chosen snapshot and every later one. For example, with snapshots 0, 1 and 2,
        // restoring 1 leaves only 0.
        for (int i = backUpItemList.size() - 1; i >= index; i--) {
            backUpItemList.remove(i);
        }

        if (!Utils.isEmpty(backupItem.title)) {
            // The title goes through the CharSequence overload, so it is restored in black.
            this.setActionBarTitle(backupItem.title);
        }


        // When neither adapter was saved, the current panels are kept as they are.
        if (backupItem.leftPanelBackUp == null && backupItem.rightPanelBackUp == null) {
            return;
        }

        this.setActionBarPanel(backupItem.leftPanelBackUp, backupItem.rightPanelBackUp, backupItem.itemListenerBAckup);
    }

    // 组件重设大小后要检查状态栏，如果已处于隐藏状态栏不做变动，如果在全屏中显示状态栏，则上移布局防止遮挡
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {

            int[] position = new int[2];
            customActionBarRootView.getLocationOnScreen(position);

            // Skips the single callback caused by this listener's own requestLayout.
            if (customActionBarLayoutChangedRequestBySelf) {
                customActionBarLayoutChangedRequestBySelf = false;
                return;
            }

            // On the first callback, records the bar's screen y and height as defaults, for
            // example y=0 and height 72.
            if (customActionBarDefaultTopPostionOnScreen == -1) {
                customActionBarDefaultTopPostionOnScreen = position[1];
                customActionBarDefaultHeight = bottom - top;
            } else if (position[1] > customActionBarDefaultTopPostionOnScreen && (bottom - top) == customActionBarDefaultHeight) {
                // Posted to the handler so the layout params change after the current layout pass,
                // not during it.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int statusBarHeight = getActivityBaseViewPaddingTop();
                        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) customActionBarRootView.getLayoutParams();
                        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) customActionBarView.getLayoutParams();
                        layoutParams1.height -= statusBarHeight;
                        layoutParams2.topMargin -= statusBarHeight;
                        customActionBarLayoutChangedRequestBySelf = true;
                        customActionBarRootView.requestLayout();
                    }
                });
            }else if (position[1] == customActionBarDefaultTopPostionOnScreen && (bottom - top) < customActionBarDefaultHeight) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int statusBarHeight = getActivityBaseViewPaddingTop();
                        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) customActionBarRootView.getLayoutParams();
                        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) customActionBarView.getLayoutParams();
                        layoutParams1.height += statusBarHeight;
                        layoutParams2.topMargin += statusBarHeight;
                        customActionBarLayoutChangedRequestBySelf = true;
                        customActionBarRootView.requestLayout();
                    }
                });
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Recorded after the platform finish call has run.
        ActivityInfo.finishActivity(getClass().getName());
    };

    @Override
    public void onRestart() {
        // The start and end calls bracket the platform restart, so the traced span covers it.
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }
}
