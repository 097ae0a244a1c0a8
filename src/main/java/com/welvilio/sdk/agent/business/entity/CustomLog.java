/*
 * Holds one custom log entry's text and parameter string, serialized under the keys i and p.
 */
package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 自定义日志对象
 */
public class CustomLog extends BaseEventInfo {
    @SerializedName("i")
    public String mInfo;

    @SerializedName("p")
    public String mParam;

    /**
     * A null field prints as the quoted word null.
     */
    @Override
    public String toString() {
        return "CustomLogBean{" +
                "mInfo='" + mInfo + '\'' +
                ", mParam='" + mParam + '\'' +
                '}';
    }
}
