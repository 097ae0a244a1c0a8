/*
 * Callback that AppStateEngine invokes with each new AppState.
 */
package com.welvilio.sdk.appstate;

public interface AppStateListener {

    void onAppStateChanged(AppState appState);
}
