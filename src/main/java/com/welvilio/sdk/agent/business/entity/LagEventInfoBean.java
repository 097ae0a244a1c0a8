package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 卡顿事件：发生的页面与卡住的时长（毫秒）
 */
public class LagEventInfoBean extends BaseEventInfo {
    /**
     * The JSON uses the short keys, so renaming a field does not change the upload format.
     * mLagTime is in milliseconds.
     */
    @SerializedName("vn")
    public String mViewName;
    @SerializedName("lt")
    public long mLagTime;

    @Override
    public String toString() {
        return "LagEventInfoBean{mViewName='" + mViewName + "', mLagTime=" + mLagTime + '}';
    }
}
