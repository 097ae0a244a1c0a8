/*
 * One reported event: its type, its time, a network-state index and key, and a BaseEventInfo
 * payload, each serialized under a short Gson key.
 */
package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;
import com.welvilio.sdk.net.NetStateManager;

/**
 * 上报的事件：类型、时间、发生时的网络状态与事件内容
 */
public class EventBean {
    @SerializedName("t")
    public String mEventType;

    @SerializedName("et")
    public long mEventTime;

    /**
     * A plain field: getStateIndex reads the live index from NetStateManager but never stores it
     * here, so Gson writes whatever this field holds.
     */
    @SerializedName("si")
    public int mStateIndex;

    @SerializedName("sk")
    public String mStateKey;

    @SerializedName("ei")
    public BaseEventInfo mEventInfo;

    /**
     * 当前网络状态的序号
     */
    public int getStateIndex() {
        return NetStateManager.getInstance().getStateIndex();
    }

    /**
     * 记下当前网络状态的 key，上报时与流量、网络数据关联
     */
    public void uploadStateKey() {
        // Overwrites mStateKey with the key current at the moment of the call, not at the event's
        // time.
        mStateKey = NetStateManager.getInstance().getStateKey();
    }

    public void correctEventTime(long eventTime) {
        mEventTime = eventTime;
    }

    @Override
    public String toString() {
        return "EventBean{" +
                "mEventType='" + mEventType + '\'' +
                ", mEventTime=" + mEventTime +
                ", mStateIndex=" + mStateIndex +
                ", mStateKey='" + mStateKey + '\'' +
                ", mEventInfo=" + mEventInfo +
                '}';
    }
}
