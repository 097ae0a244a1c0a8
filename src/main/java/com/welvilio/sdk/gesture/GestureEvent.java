/*
 * Wraps one MethodData record as a user-action event.
 */
package com.welvilio.sdk.gesture;

import com.welvilio.sdk.method.MethodData;

/**
 * 用户操作（点击开始或结束）：页面模块按页面归集
 */
public final class GestureEvent {
    public final MethodData data;

    public GestureEvent(MethodData data) {
        this.data = data;
    }
}
