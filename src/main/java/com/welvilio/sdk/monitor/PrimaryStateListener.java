package com.welvilio.sdk.monitor;

import com.welvilio.sdk.appstate.AppStateListener;

/**
 * 最先收到前后台变化的监听者
 */
public interface PrimaryStateListener extends AppStateListener {
}
