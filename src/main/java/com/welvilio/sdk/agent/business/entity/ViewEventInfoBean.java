/*
 * Page event payload serialized by Gson under short keys. The method list starts empty, so it
 * serializes as an empty array instead of being omitted as null.
 */
package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面事件：页面名、加载耗时（毫秒）、是否慢页面与各生命周期方法的耗时
 */
public class ViewEventInfoBean extends BaseEventInfo {
    @SerializedName("n")
    public String mName;
    @SerializedName("lt")
    public long mLoadTime;
    @SerializedName("is")
    public boolean isSlow;
    @SerializedName("tmi")
    public List<ThreadMethodInfoBean> mThreadMethodInfo = new ArrayList<>();

    @Override
    public String toString() {
        // toString leaves out mThreadMethodInfo.
        return "ViewEventInfoBean{mName='" + mName + "', mLoadTime=" + mLoadTime + ", isSlow=" + isSlow + '}';
    }
}
