package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个线程上的方法耗时
 */
public class ThreadMethodInfoBean {
    @SerializedName("tn")
    public String mThreadName;
    /**
     * The list starts empty, so callers can add to it without a null check, as ViewTracker does.
     */
    @SerializedName("mi")
    public List<MethodInfoBean> mMethodInfo = new ArrayList<>();
}
