/*
 * Lifecycle hooks for activities and fragments, and for the Application through trace. Each public
 * method turns the start or end of one callback into a MethodData record, with type 0 for start
 * and 1 for end. The record holds the activity name, fragment name and hash, the method name and
 * an optional parameter, and goes to MethodInfo.dispatch. Activity hooks take the name as given.
 * Fragment hooks that receive an Activity and a fragment object derive class names and use the
 * fragment's hashCode, so two instances of one fragment class stay apart.
 */
package com.welvilio.sdk.agent.engine.external;

import android.app.Activity;

import com.welvilio.sdk.appstate.AppStateEngine;
import com.welvilio.sdk.method.MethodData;

/**
 * Activity 与 Fragment 生命周期埋点：每次调用生成一条生命周期记录（type 0 开始，1 结束）并分发
 */
public final class ActivityInfo {

    private ActivityInfo() {
    }

    public static void startTraceActivity(String name) {
        // Activity records carry a null fragment name and hash 0, which is what separates them
        // from fragment records.
        trace(name, null, 0, "onCreate", 0, null);
    }

    public static void endTraceActivity(String name) {
        trace(name, null, 0, "onCreate", 1, null);
    }

    public static void onStartTrace(String name) {
        trace(name, null, 0, "onStart", 0, null);
    }

    public static void endStartTrace(String name) {
        trace(name, null, 0, "onStart", 1, null);
    }

    public static void resumeActivity(String name) {
        trace(name, null, 0, "onResume", 0, null);
    }

    public static void endResumeTrace(String name) {
        trace(name, null, 0, "onResume", 1, null);
    }

    public static void pauseActivity(String name) {
        trace(name, null, 0, "onPause", 0, null);
    }

    public static void endPauseActivity(String name) {
        trace(name, null, 0, "onPause", 1, null);
    }

    /**
     * 当前 Activity 开始 onStop
     */
    public static void stopActivity() {
        // Takes no name: the current activity name comes from AppStateEngine, and no end record
        // for onStop is defined here.
        trace(AppStateEngine.getInstance().getActivityName(), null, 0, "onStop", 0, null);
    }

    public static void onReStartTrace(String name) {
        trace(name, null, 0, "onRestart", 0, null);
    }

    public static void endReStartTrace(String name) {
        trace(name, null, 0, "onRestart", 1, null);
    }

    /**
     * Activity 已 finish
     */
    public static void finishActivity(String name) {
        // finish records only an end (type 1), with no matching start.
        trace(name, null, 0, "finish", 1, null);
    }

    public static void startTraceFragment(String name) {
        // Name-only fragment hooks leave the activity name null and the hash 0, so records for two
        // instances of one fragment class cannot be told apart.
        trace(null, name, 0, "onCreateView", 0, null);
    }

    public static void endTraceFragment(String name) {
        trace(null, name, 0, "onCreateView", 1, null);
    }

    public static void startCreateFragment(Activity activity, Object fragment) {
        fragment(activity, fragment, "onCreate", 0, null);
    }

    public static void endCreateFragment(Activity activity, Object fragment) {
        fragment(activity, fragment, "onCreate", 1, null);
    }

    public static void startOnResumeFragment(Activity activity, Object fragment) {
        fragment(activity, fragment, "onResume", 0, null);
    }

    public static void endOnResumeFragment(Activity activity, Object fragment) {
        fragment(activity, fragment, "onResume", 1, null);
    }

    public static void startOnStartFragment(Activity activity, Object fragment) {
        fragment(activity, fragment, "onStart", 0, null);
    }

    public static void endOnStartFragment(Activity activity, Object fragment) {
        fragment(activity, fragment, "onStart", 1, null);
    }

    public static void startOnPauseFragment(Activity activity, Object fragment) {
        fragment(activity, fragment, "onPause", 0, null);
    }

    public static void endOnPauseFragment(Activity activity, Object fragment) {
        fragment(activity, fragment, "onPause", 1, null);
    }

    public static void startOnHiddenChanged(Activity activity, Object fragment, boolean hidden) {
        // The boolean goes into paramValue as the string "true" or "false".
        fragment(activity, fragment, "onHiddenChanged", 0, String.valueOf(hidden));
    }

    public static void endOnHiddenChanged(Activity activity, Object fragment, boolean hidden) {
        fragment(activity, fragment, "onHiddenChanged", 1, String.valueOf(hidden));
    }

    public static void startUserVisibleHint(Activity activity, Object fragment, boolean visible) {
        fragment(activity, fragment, "setUserVisibleHint", 0, String.valueOf(visible));
    }

    public static void endUserVisibleHint(Activity activity, Object fragment, boolean visible) {
        fragment(activity, fragment, "setUserVisibleHint", 1, String.valueOf(visible));
    }

    private static void fragment(Activity activity, Object fragment, String method, int type, String param) {
        // A null activity or fragment gives a null name, and hash 0 for the fragment, rather than
        // throwing.
        trace(activity == null ? null : activity.getClass().getName(),
                fragment == null ? null : fragment.getClass().getName(),
                fragment == null ? 0 : fragment.hashCode(), method, type, param);
    }

    /**
     * Package-private so that AppStateInfo can record Application callbacks through the same path.
     */
    static void trace(String activityName, String fragmentName, int fragmentHash, String method, int type,
                      String param) {
        // Every call from this class passes 0 as the second argument.
        MethodData data = MethodInfo.newRecord(type, 0);
        data.setActivityName(activityName);
        data.setFragmentName(fragmentName);
        data.setFragmentHashCode(fragmentHash);
        data.setMethodName(method);
        data.setParamValue(param);
        MethodInfo.dispatch(data);
    }
}
