/*
 * Sends only the device id, serialized by Gson under the key di.
 */
package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 请求采集日志内容体时的请求对象
 */
public class LogTaskRequestBean {
    @SerializedName("di")
    public String mDeviceId;
}
