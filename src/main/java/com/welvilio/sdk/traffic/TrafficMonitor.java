/*
 * Accumulates network traffic into separate wifi and mobile usage records, each tagged with a
 * net-state key from NetStateManager. start picks the key and TrafficStats type for the current
 * network, starts a dedicated thread with a handler, and registers for network changes. Each
 * change is posted to that thread, where computeTraffic adds the delta since the last sample to
 * the bucket of the network being left, retires the entered network's key, issues a new one, and
 * switches TrafficStats. drainUsages runs the same computation without rotating keys, returns the
 * records and empties the buckets; both are synchronized on the monitor, so they never interleave.
 */
package com.welvilio.sdk.traffic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welvilio.sdk.agent.business.entity.TrafficUsageBean;
import com.welvilio.sdk.base.BaseModule;
import com.welvilio.sdk.base.ThreadManager;
import com.welvilio.sdk.core.AgentCore;
import com.welvilio.sdk.core.SdkConfigHolder;
import com.welvilio.sdk.net.NetStateManager;
import com.welvilio.sdk.runtime.AgentUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class TrafficMonitor extends BaseModule implements NetStateManager.NetStateListener {
    private static final String TAG = "Traffic-";
    private static final int MSG_NET_CHANGE = 1;

    /**
     * Keys for the current wifi and mobile net-state sessions. They stay empty until start,
     * computeTraffic or key rotation sets them, and they are written from both the caller's thread
     * and the traffic thread.
     */
    private volatile String wifiKey = "";
    private volatile String mobileKey = "";

    /**
     * Running totals since the last drain; null means nothing has been recorded for that network
     * type yet.
     */
    private TrafficUsageBean wifiUsage;
    private TrafficUsageBean mobileUsage;
    /**
     * Filled and emptied within a single drainUsages call.
     */
    private List<TrafficUsageBean> pendingUsages = Collections.synchronizedList(new ArrayList<TrafficUsageBean>());

    private TrafficHandler handler;
    private TrafficStats stats = TrafficStats.Holder.INSTANCE;
    private String netStandard;

    public TrafficMonitor(AgentCore core) {
        super(core);
    }

    @Override
    public final boolean start() {
        // Calling start again is a no-op that still reports success.
        if (started) {
            logModuleState(TAG, ModuleState.ALREADY_STARTED);
            return true;
        }
        logModuleState(TAG, ModuleState.STARTING);
        started = true;

        // positive net types are all treated as mobile (1), 0 is wifi
        int netType = NetStateManager.getInstance().getNetType();
        // Any positive type is folded to 1, so a type of 3 gets a mobile key and calls
        // stats.init(1); a negative type gets no key and is passed to init unchanged.
        if (netType > 0) {
            mobileKey = NetStateManager.getInstance().newNetStateKey();
            netType = 1;
        } else if (netType == 0) {
            wifiKey = NetStateManager.getInstance().newNetStateKey();
        }
        stats.init(netType);

        // Network-change work runs on this handler's looper, not on the listener callback's
        // thread.
        handler = new TrafficHandler(ThreadManager.getInstance().startThread("BR-Traffic-Thread"), this);
        NetStateManager.getInstance().addListener(this);

        logModuleState(TAG, ModuleState.STARTED);
        return true;
    }

    @Override
    public final boolean stop() {
        if (started) {
            logModuleState(TAG, ModuleState.STOPPING);
            // The listener is removed before the thread is stopped, so later callbacks do not try
            // to post to it.
            NetStateManager.getInstance().removeListener(this);
            ThreadManager.getInstance().stopThread("BR-Traffic-Thread");
            handler = null;
        }
        // stop reports success even when the module was never started.
        started = false;
        logModuleState(TAG, ModuleState.STOPPED);
        return true;
    }

    // Adds the traffic since the last sample to the wifi or mobile bucket of the previous network type
    private synchronized void computeTraffic(String standard, TrafficMonitor monitor, boolean resetKey) {
        TrafficStats stats = monitor.stats;
        stats.refresh();
        // This type is still the network being left, because the onWifi, onMobile and onNoNetwork
        // calls that change it come at the end of this method.
        final int beforeNetType = monitor.stats.getNetType();

        logger.debug("Traffic- computeTraffic standard = %s, beforeNetType = %d",
                standard, beforeNetType);

        // If the previous type is unknown (-1), the new standard picks the bucket. With "NaN" the
        // delta falls into the unknown branch and is not added to either bucket.
        if ((monitor.stats.getNetType() == 0) || (monitor.stats.getNetType() == -1 && "WiFi".equals(standard))) {
            TrafficUsageBean usage = monitor.getWifiUsage();
            if (usage == null) {
                usage = new TrafficUsageBean();
                // Negative deltas count as zero, so rx -50 and tx 200 add 200.
                usage.mTrafficUsage = clampNonNegative(stats.rxDelta) + clampNonNegative(stats.txDelta);
                monitor.setWifiUsage(usage);
            } else {
                usage.mTrafficUsage = usage.mTrafficUsage + clampNonNegative(stats.rxDelta)
                        + clampNonNegative(stats.txDelta);
            }

            // A key is only created here when the previous type was unknown and no wifi key exists
            // yet.
            if (monitor.stats.getNetType() == -1 && "WiFi".equals(standard)) {
                if (AgentUtils.isEmpty((CharSequence) monitor.wifiKey)) {
                    monitor.wifiKey = NetStateManager.getInstance().newNetStateKey();
                }
            }

            // The bucket's key is overwritten on every sample, so it ends up with the key current
            // at the last computation.
            monitor.getWifiUsage().netStateInfoKey = monitor.wifiKey;
            monitor.logger.debug("Traffic-traffic is wifi, before key =" + monitor.wifiKey);

        } else if ((monitor.stats.getNetType() == 1) || (monitor.stats.getNetType() == -1 && !"WiFi".equals(standard)
                && !"NaN".equals(standard))) {
            TrafficUsageBean usage = monitor.getMobileUsage();
            if (usage == null) {
                usage = new TrafficUsageBean();
                usage.mTrafficUsage = clampNonNegative(stats.rxDelta) + clampNonNegative(stats.txDelta);
                monitor.setMobileUsage(usage);
            } else {
                usage.mTrafficUsage = usage.mTrafficUsage + clampNonNegative(stats.rxDelta)
                        + clampNonNegative(stats.txDelta);
            }

            if (monitor.stats.getNetType() == -1 && !"WiFi".equals(standard) && !"NaN".equals(standard)) {
                if (AgentUtils.isEmpty((CharSequence) monitor.mobileKey)) {
                    monitor.mobileKey = NetStateManager.getInstance().newNetStateKey();
                }
            }

            monitor.getMobileUsage().netStateInfoKey = monitor.mobileKey;
            monitor.logger.debug("Traffic-traffic is mobile, key =" + monitor.mobileKey);

        } else {
            monitor.logger.debug("Traffic-traffic is unknown");
        }

        // Only the handler path passes true. It finishes the key of the network being entered and
        // opens a fresh one: switching to "WiFi" rotates wifiKey, and any other standard except
        // "NaN" rotates mobileKey.
        if (resetKey) {
            if ("WiFi".equals(standard)) {
                NetStateManager.getInstance().finishNetState(monitor.wifiKey, true);
                monitor.wifiKey = NetStateManager.getInstance().newNetStateKey();

            } else if (!"WiFi".equals(standard) && !"NaN".equals(standard)) {
                NetStateManager.getInstance().finishNetState(monitor.mobileKey, true);
                monitor.mobileKey = NetStateManager.getInstance().newNetStateKey();
            }
        }

        // Any standard other than "WiFi" or "NaN" is treated as mobile.
        if ("WiFi".equals(standard)) {
            TrafficStats.Holder.INSTANCE.onWifi();

        } else if ("NaN".equals(standard)) {
            TrafficStats.Holder.INSTANCE.onNoNetwork();

        } else {
            TrafficStats.Holder.INSTANCE.onMobile();
        }
    }

    private static long clampNonNegative(long val) {
        return (val < 0) ? 0 : val;
    }

    /**
     * Adds mobile before wifi. Returns null rather than an empty list when neither bucket holds
     * data; if only wifi was used, the list has one element.
     */
    public final synchronized List<TrafficUsageBean> drainUsages() {
        computeTraffic(SdkConfigHolder.getNetStandard(), this, false);

        if (mobileUsage != null) {
            pendingUsages.add(mobileUsage);
        }

        if (wifiUsage != null) {
            pendingUsages.add(wifiUsage);
        }

        if (pendingUsages.size() == 0) {
            return null;
        }

        // The caller gets a separate copy. Nulling the buckets makes the next computation start
        // new beans from zero.
        List<TrafficUsageBean> result = new ArrayList<>(pendingUsages);
        pendingUsages.clear();
        wifiUsage = null;
        mobileUsage = null;
        return result;
    }

    //网络状态变化时回调
    @Override
    public final void onNetStateChange(String standard) {
        logger.debug("Traffic-onNetStateChange standard=" + standard + " time=" + System.currentTimeMillis());
        // A loss of network posts nothing, so traffic up to that point is counted at the next
        // change or drain.
        if ("NaN".equals(standard)) {
            return;
        }

        try {
            final ThreadManager tman = ThreadManager.getInstance();
            // After stop, handler is null and the thread is gone, so this check keeps changes from
            // being posted.
            if (tman.isThreadAlive("BR-Traffic-Thread", this.handler)) {
                handler.obtainMessage(MSG_NET_CHANGE, standard).sendToTarget();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private TrafficUsageBean getWifiUsage() {
        return wifiUsage;
    }

    private TrafficUsageBean getMobileUsage() {
        return mobileUsage;
    }

    private void setWifiUsage(TrafficUsageBean usageBean) {
        this.wifiUsage = usageBean;
    }

    private void setMobileUsage(TrafficUsageBean trafficUsageBean) {
        mobileUsage = trafficUsageBean;
    }

    static final class TrafficHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep the monitor reachable.
         */
        private WeakReference<TrafficMonitor> monitorRef;

        private TrafficHandler(Looper looper, TrafficMonitor monitor) {
            super(looper);
            this.monitorRef = new WeakReference<>(monitor);
        }

        @Override
        public final void handleMessage(Message msg) {
            Object obj = msg.obj;
            // If the monitor has been collected, the message is dropped.
            if (monitorRef.get() == null) {
                return;
            }
            try {
                monitorRef.get().logger.debug("Traffic-handleMessage time:%s, tInfo:%s",
                        System.currentTimeMillis(), Thread.currentThread());
                String standard = (String) obj;
                if (msg.what == MSG_NET_CHANGE) {
                    if (monitorRef.get() != null && monitorRef.get() != null) {
                        // Empty standards are ignored, and message types other than MSG_NET_CHANGE
                        // do nothing.
                        if (!AgentUtils.isEmpty((CharSequence) standard)) {
                            monitorRef.get().computeTraffic(standard, monitorRef.get(), true);
                        }
                    }
                }
            } catch (Exception e) {
                // Errors are logged through the monitor's logger only while it is still reachable.
                if (monitorRef.get() != null)
                    monitorRef.get().logger.error("Traffic-handleMessage Exception:" + Arrays.toString(e.getStackTrace()));
            }
        }
    }
}
