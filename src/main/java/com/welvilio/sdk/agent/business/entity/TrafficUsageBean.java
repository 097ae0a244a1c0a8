package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 一个网络状态下的流量（字节）
 */
public class TrafficUsageBean {
    @SerializedName("tu")
    public long mTrafficUsage;

    /**
     * This is the key of the network state the bytes were counted under, serialized as nk.
     */
    @SerializedName("nk")
    public String netStateInfoKey;
}
