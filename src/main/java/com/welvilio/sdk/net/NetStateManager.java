/*
 * Singleton that reports the active network, hands out a key and a running index for each network
 * state, and tells listeners when the network label changes. A connectivity receiver is registered
 * when the first listener is added while a context exists. It is unregistered when the last
 * listener is removed. Each broadcast recomputes the label from SdkConfigHolder and notifies only
 * if it differs from the last one seen.
 */
package com.welvilio.sdk.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welvilio.sdk.core.SdkConfigHolder;
import com.welvilio.sdk.logging.LoggerFactory;
import com.welvilio.sdk.runtime.AppContextProvider;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络状态：当前网络类型，每个网络状态的 key，网络变化时通知监听者
 */
public final class NetStateManager {

    public interface NetStateListener {
        /**
         * @param standard 网络制式："WiFi"、"NaN"（无网络）或移动网络制式
         */
        void onNetStateChange(String standard);
    }

    private static final NetStateManager INSTANCE = new NetStateManager();

    private final List<NetStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String stateKey;
    /**
     * Counts keys ever issued; it never goes down, including in finishNetState.
     */
    private volatile int stateIndex;
    private String lastStandard;
    private BroadcastReceiver receiver;

    public static NetStateManager getInstance() {
        return INSTANCE;
    }

    private NetStateManager() {
    }

    public static NetworkInfo getActiveNetworkInfo() {
        // Any failure, including a missing context, gives null, which the callers here treat as no
        // network.
        try {
            ConnectivityManager cm = (ConnectivityManager) AppContextProvider.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * @return -1 无网络，0 WiFi，1 移动网络
     */
    public int getNetType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Any connected type other than WiFi reads as 1, e.g. mobile or ethernet.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 0 : 1;
    }

    public synchronized String newNetStateKey() {
        stateKey = UUID.randomUUID().toString();
        stateIndex++;
        return stateKey;
    }

    public synchronized void finishNetState(String key, boolean changed) {
        LoggerFactory.getLogger().debug("NetState finish key=%s changed=%b", key, changed);
        // Only the current key clears the state, so finishing an older key after a newer one was
        // issued leaves the newer key in place. The changed flag is only logged.
        if (key != null && key.equals(stateKey)) {
            stateKey = null;
        }
    }

    public String getStateKey() {
        return stateKey;
    }

    public int getStateIndex() {
        return stateIndex;
    }

    public synchronized void addListener(NetStateListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        Context context = AppContextProvider.getContext();
        // The receiver is created once, with the current label as its baseline, so a first
        // broadcast that reports the same network is not passed on. If no context exists yet,
        // registration waits for a later addListener.
        if (receiver == null && context != null) {
            lastStandard = SdkConfigHolder.getNetStandard();
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    onConnectivityChanged();
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void removeListener(NetStateListener listener) {
        listeners.remove(listener);
        // The catch covers a null context or a receiver the system no longer holds. receiver is
        // cleared either way, so the next addListener registers again.
        if (listeners.isEmpty() && receiver != null) {
            try {
                AppContextProvider.getContext().unregisterReceiver(receiver);
            } catch (Throwable ignored) {
            }
            receiver = null;
        }
    }

    private void onConnectivityChanged() {
        // The label is read outside the lock, and only the compare-and-store is locked, so two
        // broadcasts reporting the same change notify once.
        String standard = SdkConfigHolder.getNetStandard();
        synchronized (this) {
            if (standard.equals(lastStandard)) {
                return;
            }
            lastStandard = standard;
        }
        // Listeners are called outside the lock over a snapshot of the copy-on-write list, so they
        // may remove themselves during the loop. Example: a change from WiFi to LTE notifies
        // "LTE", and a second LTE broadcast is dropped.
        for (NetStateListener listener : listeners) {
            listener.onNetStateChange(standard);
        }
    }
}
