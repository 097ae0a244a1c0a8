/*
 * Base fragment that forwards action bar, status bar and progress requests to its host, a
 * ModuleActivityBase captured in onAttach. Most forwarding calls are guarded by isActivityCreated,
 * which onAttach clears and onActivityCreated sets, so earlier calls only update fields or are
 * dropped. Lifecycle callbacks are wrapped in ActivityInfo start and end calls, onStart and onStop
 * set and clear the host's last shown fragment, and a request id, original arguments and a result
 * bundle let a caller be told through FragmentWorkFinishListener when work is done.
 */
package com.minofen.appbasemodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.minofen.appbasemodule.ui.widget.ZAAppToast;
import com.minofen.appbasemodule.utils.Utils;
import com.minofen.appbasemodule.utils.ZALog;

public class FragmentBase extends Fragment
        implements android.view.KeyEvent.Callback,
        ModuleActivityBase.ActivityLifcycle {

    /**
     * Shared by every instance and incremented in the constructor, so each fragment gets a
     * distinct number, starting at 1.
     */
    static int fragmentTagCount = 0;
    private final int fragmentTagNumber;
    /**
     * -1 means no layout was set; onCreateView then defers to the superclass instead of inflating.
     */
    protected int layoutid = -1;

    public interface FragmentWorkFinishListener {
        void onFrgamentWorkFinish(int fragmentRequestID, Bundle result);
    }

    int fragmentRequestID;
    FragmentWorkFinishListener fragmentWorkFinishListener;
    Bundle fragmentOrignalData;

    CharSequence title;
    boolean isActionbarShow = true;
    boolean isShowProgress = false;
    boolean isModalProgress = false;
    int supportStatusBarState = -1;
    ActionBarPanel.BasePanelAdapter.onItemClickListener panelListener;
    String appLogPageName;//页面名称
    String logPageChildItemName;
    Drawable statusBarDrawable;
    Bundle fragmentResultData = new Bundle();
    protected ModuleActivityBase activityBase;
    protected boolean isActivityCreated = false;
    /**
     * Starts true, is cleared in onPause and set again in onHiddenChanged.
     */
    boolean isHiddenChangedCalled = true;

    public FragmentBase() {
        fragmentTagNumber = ++fragmentTagCount;
    }

    /**
     * Passes the request id given to setFragmentWorkFinishListener and the bundle returned by
     * getFragmentResultData; with no listener nothing happens.
     */
    protected void notifyFragmentWorkFinish() {
        if (fragmentWorkFinishListener != null) {
            fragmentWorkFinishListener.onFrgamentWorkFinish(fragmentRequestID,
                    fragmentResultData);
        }
    }

    boolean isFragmentDestroyed  = false ;
    protected boolean isFragmentDestroyed() {
        return isFragmentDestroyed;
    }
    @Override
    public void onDestroy() {
        isFragmentDestroyed = true;
        super.onDestroy();
    }
    public void setOriginalData(Bundle datas) {
        fragmentOrignalData = datas;
    }

    public void setFragmentWorkFinishListener(int requestid, Bundle args,
                                              FragmentWorkFinishListener l) {
        setOriginalData(args);
        fragmentRequestID = requestid;
        fragmentWorkFinishListener = l;
    }

    protected Bundle getFragmentOrignalData() {
        return fragmentOrignalData;
    }

    protected Bundle getFragmentResultData() {
        return fragmentResultData;
    }

    public String getFragmentTag() {
        // The tag is the decimal instance number, e.g. "3" for the third FragmentBase constructed;
        // initActivity uses it as both the fragment tag and the back stack name.
        return "" + fragmentTagNumber;
    }

    public void setLayout(int layoutid) {
        this.layoutid = layoutid;
    }

    public int getLayout() {
        return this.layoutid;
    }

    public void gotoUrl(String url) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ZALog.d("onActivityCreated this = " + this);
        isActivityCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ActivityInfo.startUserVisibleHint(getActivity(), this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        ActivityInfo.endUserVisibleHint(getActivity(), this, isVisibleToUser);
    }

    public void setStatusBarDrawable(Drawable d) {
        statusBarDrawable = d;
        // Before onActivityCreated the drawable is only stored in the field.
        if (isActivityCreated) {
            activityBase.setStatusBarDrawable(statusBarDrawable);
        }
    }

    public void setFragmentActionBar() {
        if (!isActivityCreated) {
            return ;
        }
        activityBase.removeActionBarPanel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ActivityInfo.startTraceFragment(this.getClass().getName());
        // Both paths close the trace started above before returning the view.
        if (this.layoutid == -1) {
            View v = super.onCreateView(inflater, container, savedInstanceState);
            ActivityInfo.endTraceFragment(this.getClass().getName());
            return v;

        }
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View v = inflater.inflate(layoutid, container, false);
        ActivityInfo.endTraceFragment(this.getClass().getName());
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ZALog.d("this " + this + " = onAttach ");
        // Reset on every attach so a reattached fragment does not forward to its host until
        // onActivityCreated runs again.
        isActivityCreated = false;
        // The cast requires the host to be a ModuleActivityBase; any other activity throws
        // ClassCastException here.
        activityBase = (ModuleActivityBase)getActivity();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        ZALog.d("this " + this + " = onDetach ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startCreateFragment(getActivity(),this);
        super.onCreate(savedInstanceState);
        ActivityInfo.endCreateFragment(getActivity(),this);

    }

    public void setActionBarTitle(int resid) {
        setActionBarTitle(getString(resid));
    }

    public void setActionBarTitle(int resid,int color) {
        setActionBarTitle(getString(resid),color);
    }

    public void setActionBarTitle(CharSequence title) {
        // Ignored while detached or before onActivityCreated, so titles take effect only from
        // onActivityCreated on.
        if (getActivity() == null) {
            return ;
        }
        if (!isActivityCreated) {
            return ;
        }
        if (activityBase != null) {
            activityBase.setActionBarTitle(title);
        }
    }

    public void setActionBarTitle(CharSequence title,int color) {
        if (!isActivityCreated) {
            return ;
        }
        if (activityBase != null) {
            activityBase.setActionBarTitle(title,color);
        }
    }

    protected void onBackPressed() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        ActivityInfo.startOnResumeFragment(getActivity(),this);
        super.onResume();
        ActivityInfo.endOnResumeFragment(getActivity(),this);
    }

    @Override
    public void onStart() {
        ActivityInfo.startOnStartFragment(getActivity(),this);
        super.onStart();
        // Registers this fragment with the host once started; onStop sets it back to null.
        activityBase.setLastShowFragment(this);
        ActivityInfo.endOnStartFragment(getActivity(),this);
    }

    @Override
    public void onPause() {
        ActivityInfo.startOnPauseFragment(getActivity(),this);
        super.onPause();
        // Marks onPause as the latest of the two callbacks; onHiddenChanged sets the flag back to
        // true.
        isHiddenChangedCalled = false;
        ActivityInfo.endOnPauseFragment(getActivity(),this);
    }

    @Override
    public void onStop() {
        super.onStop();
        activityBase.setLastShowFragment(null);
    }

    public void showActionBar(boolean show) {
        isActionbarShow = show;
        if (isActivityCreated) {
            activityBase.showActionBar(show);
        }
    }

    public void setActionBarPanel(ActionBarPanel.BasePanelAdapter leftp,
                                  ActionBarPanel.BasePanelAdapter rightp,
                                  ActionBarPanel.BasePanelAdapter.onItemClickListener l
    ) {
        panelListener = l;
        ZALog.d("harish", "setActionBarPanel this = " + this + " isActivityCreated = " + isActivityCreated);
        if (isActivityCreated) {
            activityBase.setActionBarPanel(leftp, rightp, panelListener);
        }
    }

    public void setActionBarBackground(Drawable bk) {
        if (bk == null) {
            // A null background is replaced by opaque white (ARGB 0xffffffff).
            bk = new ColorDrawable(0xffffffff);
        }
        if (isActivityCreated) {
            activityBase.setActionBarBackground(bk);
        }
    }

    private void setActionBarAlpha(int alpha) {
        if (isActivityCreated) {
            activityBase.setActionBarAlpha(alpha);
        }
    }

    // used to decide whether onHiddenChanged or onPause was called last.
    public boolean isHiddenChangedCalled() {
        return isHiddenChangedCalled;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ActivityInfo.startOnHiddenChanged(getActivity(),this,hidden);
        super.onHiddenChanged(hidden);
        isHiddenChangedCalled = true;
        if (activityBase == null || getActivity() == null) {
            ActivityInfo.endOnHiddenChanged(getActivity(),this,hidden);
            return;
        }
        ActivityInfo.endOnHiddenChanged(getActivity(),this,hidden);
    }

    protected void showResultInfo(String info) {
        // Does nothing while detached or when Utils.isEmpty reports the text empty.
        if (getActivity() == null) {
            return;
        }
        if (Utils.isEmpty(info)) {
            return;
        }
        ZAAppToast.makeText(getActivity(),info).show();
    }

    protected void showResultInfo(int strID) {
        if (getActivity() == null) {
            return;
        }
        ZAAppToast.makeText(getActivity(), getResources().getString(strID)).show();
    }

    protected void showProgress(boolean show) {
        showProgress(show, false);
    }

    protected void showProgress(boolean show, String hint) {
        showProgress(show, hint, false);
    }

    /**
     * Showing remembers the modal flag and forwards only when the fragment is visible, its view
     * has a positive width and onActivityCreated has run. Hiding always asks the host and clears
     * the modal flag only when the host returns true.
     */
    protected void showProgress(boolean show, boolean isModalProgress) {
        isShowProgress = show;
        if (show) {
            this.isModalProgress = isModalProgress;
            if (isVisible() && checkViewInflate()) {
                if (isActivityCreated) {
                    activityBase.showProgressDialog(show, isModalProgress);
                 }
            }
        } else if (activityBase.showProgressDialog(false, isModalProgress)) {
            this.isModalProgress = false;
        }
    }

    protected void showProgress(boolean show, String hint, boolean isModalProgress) {
        isShowProgress = show;
        // Unlike the two-argument form, hiding here is gated by the same checks, and the modal
        // flag changes only when the call reaches the host.
        if (isVisible() && checkViewInflate()) {
            if (isActivityCreated) {
                activityBase.showProgressDialog(show, hint, isModalProgress);
                this.isModalProgress = isModalProgress;
            }
        }
    }

    private boolean checkViewInflate() {
        // A view still at zero width has not been laid out yet, which counts as not inflated.
        return getView() != null && getView().getWidth() > 0;
    }

    public int getStatusHeight() {
        return activityBase.getStatusHeight();
    }

    protected void setLogPageChildItemName(String subItemName) {
        logPageChildItemName = subItemName;
    }

    ///////////////////////////////////以下是对父类方法的扩展//////////////////////////////////////////////////

    /**
     * 产生系统菜单调用的回调。
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    /**
     * This and the three key callbacks below return false, so the event is not consumed unless a
     * subclass overrides them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    public void onNewIntent(Intent intent) {
    }

}
