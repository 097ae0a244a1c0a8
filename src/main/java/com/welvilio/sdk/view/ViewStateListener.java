package com.welvilio.sdk.view;

import com.welvilio.sdk.appstate.AppStateListener;

/**
 * 页面模块的前后台监听，在 PrimaryStateListener 之后收到通知
 */
public interface ViewStateListener extends AppStateListener {
}
