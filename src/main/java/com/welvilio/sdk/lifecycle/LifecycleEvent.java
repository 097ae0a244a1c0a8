/*
 * Wraps one lifecycle MethodData record and answers whether it is a start and which page it
 * belongs to.
 */
package com.welvilio.sdk.lifecycle;

import com.welvilio.sdk.method.MethodData;

/**
 * 页面生命周期方法的开始（type 0）或结束（type 1）
 */
public final class LifecycleEvent {
    public final MethodData data;

    public LifecycleEvent(MethodData data) {
        this.data = data;
    }

    public boolean isStart() {
        // Any type other than 0 reads as an end, not only type 1.
        return data.getMethodType() == 0;
    }

    /** 页面：Fragment 优先，否则 Activity */
    public String getPageName() {
        return data.getFragmentName() != null ? data.getFragmentName() : data.getActivityName();
    }
}
