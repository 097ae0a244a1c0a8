/*
 * Action event fields, written by Gson under the short keys in the annotations, for example mName
 * as "n" and mLoadTime as "lt".
 */
package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 用户行为事件（点击等）
 */
public class ActionEventInfoBean extends BaseEventInfo {
    @SerializedName("t")
    public int mType;

    @SerializedName("sa")
    public int mSourceAction;

    @SerializedName("n")
    public String mName;

    @SerializedName("vn")
    public String mViewName;

    @SerializedName("i")
    public String mInfo;

    /**
     * isCustom and isSlow are serialized but are left out of toString.
     */
    @SerializedName("ic")
    public boolean isCustom;

    @SerializedName("is")
    public boolean isSlow;

    @SerializedName("lt")
    public long mLoadTime;

    @Override
    public String toString() {
        return "ActionEventInfoBean{" +
                "mType=" + mType +
                ", mSourceAction=" + mSourceAction +
                ", mName='" + mName + '\'' +
                ", mViewName='" + mViewName + '\'' +
                ", mInfo='" + mInfo + '\'' +
                ", mLoadTime=" + mLoadTime +
                '}';
    }
}
