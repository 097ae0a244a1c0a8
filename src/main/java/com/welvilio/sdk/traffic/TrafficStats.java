/*
 * Samples the device's total received and sent byte counters through a lazily created singleton in
 * Holder. init sets the baseline and zeroes the deltas, and each refresh stores the change since
 * the previous sample in rxDelta and txDelta. The network type is set by the on* methods and kept
 * in a volatile field.
 */
package com.welvilio.sdk.traffic;

/**
 * 设备收发字节计数的采样：每次 refresh 得到距上次采样的增量，记下当前网络类型（-1 无网络，0 WiFi，1 移动）
 */
final class TrafficStats {

    static final class Holder {
        static final TrafficStats INSTANCE = new TrafficStats();
    }

    long rxDelta;
    long txDelta;
    private long lastRx;
    private long lastTx;
    private volatile int netType = -1;

    private TrafficStats() {
    }

    synchronized void init(int netType) {
        this.netType = netType;
        lastRx = rxBytes();
        lastTx = txBytes();
        rxDelta = 0;
        txDelta = 0;
    }

    synchronized void refresh() {
        long rx = rxBytes();
        long tx = txBytes();
        rxDelta = rx - lastRx;
        txDelta = tx - lastTx;
        lastRx = rx;
        lastTx = tx;
    }

    int getNetType() {
        return netType;
    }

    void onWifi() {
        netType = 0;
    }

    void onMobile() {
        netType = 1;
    }

    void onNoNetwork() {
        netType = -1;
    }

    private static long rxBytes() {
        // getTotalRxBytes reports a negative value when unsupported, which is clamped to 0 so
        // deltas stay at 0 instead of going negative.
        return Math.max(android.net.TrafficStats.getTotalRxBytes(), 0);
    }

    private static long txBytes() {
        return Math.max(android.net.TrafficStats.getTotalTxBytes(), 0);
    }
}
