package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 一个方法的耗时：开始与结束（微秒时间戳，未校准时为负）
 */
public class MethodInfoBean {
    @SerializedName("n")
    public String mName;
    /**
     * Both times are microseconds. ViewTracker fills them as a wall-clock start plus the elapsed
     * offset.
     */
    @SerializedName("st")
    public long mStartTimeUs;
    @SerializedName("et")
    public long mEndTimeUs;
}
