package com.welvilio.sdk.appstate;

/**
 * ReceiverHost 交给 EventListener 的状态：是否熄屏、应用是否在前台
 */
public final class StateInfo {
    public boolean screenOff;
    /**
     * foreground starts true and screenOff starts false, so a state read before any broadcast
     * treats the app as in use.
     */
    public boolean foreground = true;
}
