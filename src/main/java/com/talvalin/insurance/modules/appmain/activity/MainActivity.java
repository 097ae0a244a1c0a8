/*
 * Main screen activity: it shows a splash through SplashManager, then either builds the bottom-tab
 * UI when a user token is present or opens LoginActivity after a 500 ms delay. Tab choices from
 * SingleSeleactLinearLayout go through selectTab, which reuses an already-added fragment by
 * showing the one of the tab's class and hiding all others, and adds a new instance only when none
 * exists. The web-backed tabs share one HQWebViewFragment whose URL is swapped per tab. currentTab
 * is shared by initViews, selectTab and onNewIntent. Activity results are forwarded to every added
 * fragment.
 */
package com.talvalin.insurance.modules.appmain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.talvalin.insurance.R;
import com.talvalin.insurance.appbase.ActivityBase;
import com.talvalin.insurance.appbase.EnvConfig;
import com.talvalin.insurance.appbase.HQAppManager;
import com.talvalin.insurance.modules.appmain.SplashManager;
import com.talvalin.insurance.modules.appmain.activity.fragment.FragmentHome;
import com.talvalin.insurance.modules.appmain.activity.fragment.HQWebViewFragment;
import com.talvalin.insurance.modules.appmain.viewmodel.MainModel;
import com.talvalin.insurance.modules.usercenter.activity.LoginActivity;
import com.talvalin.insurance.modules.usercenter.jsonbean.AgentInfo;
import com.talvalin.insurance.modules.usercenter.jsonbean.UserProfile;
import com.talvalin.insurance.util.AppStateManager;
import com.talvalin.insurance.util.UrlRouter;
import com.talvalin.insurance.widget.SingleSeleactLinearLayout;
import com.minofen.appbasemodule.ui.FragmentBase;
import com.minofen.appbasemodule.utils.ZALog;

import java.util.List;

public class MainActivity extends ActivityBase implements SingleSeleactLinearLayout.OnItemSelectListener {


    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Starts at 0, so the home tab is selected first; selectTab also compares against it to call
     * setFragmentActionBar only when the tab actually changes.
     */
    private int currentTab = 0;

    /**
     * Assigned only in initViews, so both views stay null until the splash is dismissed with a
     * non-empty token.
     */
    SingleSeleactLinearLayout bottomLayout;
    FrameLayout attendanceTab;
    /**
     * Stays null until initViews runs; onResume checks for that before loading the common list.
     */
    private MainModel mainModel;

    @Override
    protected void onCreate(Bundle icicle) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(icicle);
        setContentView(R.layout.activity_main);

        SplashManager.start(this, new SplashManager.SplashListener() {
            @Override
            public void onDismissed() {
                HQAppManager.setSplashFinish(true);
                // A non-empty token means the user is logged in and the tab UI is built; otherwise
                // the login flag is cleared, LoginActivity is opened 500 ms later and this
                // activity finishes.
                if (!UserProfile.get().getUserToken().equals("")) {
                    initViews();
                }else{
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HQAppManager.setLoginFlag(false);
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    },500);
                }

            }

            @Override
            public void onShown() {
                HQAppManager.setSplashFinish(false);
            }
        });

        // Runs right after SplashManager.start returns, so this trace covers setup only, not the
        // time until the splash is dismissed.
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    private void initViews() {
        mainModel = ViewModelProviders.of(this).get(MainModel.class);
        bottomLayout = (SingleSeleactLinearLayout) findViewById(R.id.tab_bottom_layout);
        attendanceTab = findViewById(R.id.tab_attendance);
        HQAppManager.setLoginFlag(true);
        // Logs the bottom bar's siblings for diagnostics only; nothing here changes the layout.
        ViewGroup vg = (ViewGroup) bottomLayout.getParent();
        int count = vg.getChildCount();
        Log.i(TAG, "count\t" + count);
        for (int i = 0; i < count; i++) {
            View view = vg.getChildAt(i);
            Log.i(TAG, "child\tview:" + view);
        }
        Log.i(TAG, "bottomLayout:" + bottomLayout);
        // The listener is registered before setSelect so that any selection the bar reports
        // reaches selectTab through onItemSelected.
        bottomLayout.setOnItemSelectListner(this);
        bottomLayout.setSelect(currentTab);
        attendanceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MainActivity.class);
                // The attendance button is not a tab: it opens the clock-in web page through
                // UrlRouter and leaves the fragments untouched.
                UrlRouter.UrlOpener.openUrl(MainActivity.this,EnvConfig.getWebUrl()+"clockIn?fromNative=true");
                MethodInfo.onClickEventEnd();
            }
        });
    }

    /**
     * Shows every fragment of the given class and hides all others in one transaction, committed
     * even when nothing matched. Returns the last match, or null when none exists, which tells the
     * caller to add one.
     */
    @SuppressWarnings("unchecked")
    private <T extends FragmentBase> T showFragment(Class<? extends FragmentBase> cls) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        FragmentBase fragment = null;
        List<Fragment> fragments = fm.getFragments();
        if (fragments == null || fragments.isEmpty()) {
            // no fragments added yet
        } else {
            for (Fragment frg : fragments) {
                if (cls.isInstance(frg)) {
                    ft.show(frg);
                    fragment = (FragmentBase) frg;
                } else {
                    ft.hide(frg);
                }
            }
        }
        ft.commit();
        return (T) fragment;
    }

    /**
     * Creates the fragment through its no-arg constructor and adds it tagged with the class name.
     * Fragments already present were hidden by showFragment in the same selectTab call, so the new
     * one is the only visible one. Returns null if reflection fails.
     */
    @SuppressWarnings("unchecked")
    private <T extends FragmentBase> T addFragment(Class<? extends FragmentBase> cls) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        FragmentBase fragment = null;

        try {
            fragment = (FragmentBase) cls.newInstance();
            ft.add(R.id.main_layoutCotent, fragment, cls.getName());
            ft.commit();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return (T) fragment;
    }

    public void selectTab(int tab) {
        // Committing a fragment transaction after onSaveInstanceState throws
        // IllegalStateException, so the switch is skipped and currentTab keeps its old value.
        if (getSupportFragmentManager().isStateSaved()) {
            return;
        }
        // Tab 0 maps to FragmentHome; 1 to 4 and any other value map to HQWebViewFragment, so all
        // web tabs reuse one instance.
        Class baseFragmentClass = HQWebViewFragment.class;
        switch (tab) {
            case 1:
                baseFragmentClass = HQWebViewFragment.class;
                break;
            case 0:
                baseFragmentClass = FragmentHome.class;
                break;
            case 2:
                baseFragmentClass = HQWebViewFragment.class;
                break;
            case 3:
            case 4:
                baseFragmentClass = HQWebViewFragment.class;

                break;
        }

        // Example: the first tap on tab 1 finds no HQWebViewFragment, so showFragment only hides
        // FragmentHome and returns null, and addFragment then creates and adds it.
        FragmentBase fragment = showFragment(baseFragmentClass);
        if (fragment == null) {
            fragment = addFragment(baseFragmentClass);
        }
        if (fragment instanceof FragmentHome) {
            ((FragmentHome) fragment).refresh();
        }
        if (fragment instanceof HQWebViewFragment) {
            if (tab == 1) {

                // The "pre" build type always shows a placeholder page on tab 1 instead of
                // checking the agent data.
                String type=EnvConfig.getBuildType();
                if(!type.equals("pre")){
                    try {
                        // True when the first AgentInfo has a non-empty personCode or
                        // tempPersonCode; for example, an empty personCode with a non-empty
                        // tempPersonCode still opens the learning page. Any exception while
                        // reading the profile shows a toast and leaves the URL unchanged.
                        boolean isLYJ = (TextUtils.isEmpty(((AgentInfo) UserProfile.get().getJybUser().getAgentInfo().get(0)).getPersonCode()) &&
                                TextUtils.isEmpty(((AgentInfo) UserProfile.get().getJybUser().getAgentInfo().get(0)).getTempPersonCode())) ? false : true;
                        if (isLYJ) {
                            ((HQWebViewFragment) fragment).setUrl(EnvConfig.getBaseUrl() + "/learning/#/pages/index");
                        } else {
                            ((HQWebViewFragment) fragment).setUrl(EnvConfig.getWebUrl() + "emptyPage?from=jiexue");
                        }
                    }catch (Exception e){showResultInfo("请等待首页加载完成");}
                }else{
                    //预发布
                    ((HQWebViewFragment) fragment).setUrl(EnvConfig.getWebUrl() + "toBeDone?from=product");

                }
            } else if (tab == 3) {
                ((HQWebViewFragment) fragment).setUrl(EnvConfig.getBaseUrl() + "/msshtml/#/productList");
            }else if (tab == 4) {
                ((HQWebViewFragment) fragment).setUrl(EnvConfig.getWebUrl() + "center");
            }
        }

        // Re-selecting the same tab, as onNewIntent does, refreshes content without resetting the
        // action bar.
        if (currentTab != tab) {
            fragment.setFragmentActionBar();
        }

        // Tab 3 gets a white status bar; every other tab uses a transparent status bar with no
        // action bar.
        if (tab == 3) {
            applyWindowStyle(this, false, true, R.color.white);
        } else {
            makeStatusBarTransparent();
            showActionBar(false);
        }
        currentTab = tab;
    }


    /**
     * Returns the first non-hidden fragment in the manager's order, or null when all are hidden or
     * none are added.
     */
    private Fragment getVisibleFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment frag : fragments) {
            if (!frag.isHidden()) {
                return frag;
            }
        }
        return null;
    }

    /**
     * Time of the back press that showed the quit toast; 0 means none yet.
     */
    long lastBackPressTime = 0;

    private void exitApp() {
        finish();
    }


    @Override
    protected void onDestroy() {
        // Clears the splash-finished flag that onDismissed set.
        HQAppManager.setSplashFinish(false);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at 10000 ms with the last at 0 shows the toast and stores 10000; a
            // press at 11500 is within 2000 ms and exits. Returning true consumes the key either
            // way.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(MainActivity.this, R.string.onkeydown_quit, Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatchActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each added fragment, hidden or not, receives every result whatever request started it.
     */
    private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        List<Fragment> frgs = getSupportFragmentManager().getFragments();
        if (frgs == null) {
            return;
        }
        for (Fragment frg : frgs) {
            frg.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        ZALog.i("onNewIntent:" + this);
        super.onNewIntent(intent);
        // An isExit extra closes the activity; otherwise the current tab is selected again, which
        // refreshes home or resets the web tab's URL.
        boolean isExit = intent.getBooleanExtra("isExit", false);
        if (isExit) {
            finish();
        } else {
            selectTab(currentTab);
        }
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName());
        Log.i(TAG, "onResume");
        super.onResume();
        // Restarts the home banner only when home is the visible fragment.
        if(getVisibleFragment() instanceof FragmentHome){
            ((FragmentHome)(getVisibleFragment())).startBanner();
        }
        if(mainModel != null){
            mainModel.loadAppCommonList();
        }
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    protected void onStop() {
        ActivityInfo.stopActivity();
        Log.i(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        Log.i(TAG, "onPause");
        super.onPause();
        ActivityInfo.endPauseActivity(this.getClass().getName());
    }

    @Override
    protected void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getName());
        Log.i(TAG, "onStart");
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getName());
    }

    @Override
    public void onItemSelected(int index) {
        // Bottom-bar selections all funnel into selectTab.
        selectTab(index);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}

    public static class EmptyActionCallback implements AppStateManager.ActionCallback {

    }
}
