package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 网络请求事件：地址、方法、状态码、错误码、耗时（毫秒）与收发字节
 */
public class NetworkEventInfoBean extends BaseEventInfo {
    @SerializedName("u")
    public String mUrl;
    @SerializedName("m")
    public String mMethod;
    /**
     * The JSON uses the short keys rather than the field names. mDuration is in milliseconds, and
     * the byte counts are raw bytes.
     */
    @SerializedName("sc")
    public long mStatusCode;
    @SerializedName("ec")
    public int mErrorCode;
    @SerializedName("d")
    public long mDuration;
    @SerializedName("bs")
    public long mBytesSent;
    @SerializedName("br")
    public long mBytesReceived;
    @SerializedName("e")
    public String mErrorText;
}
