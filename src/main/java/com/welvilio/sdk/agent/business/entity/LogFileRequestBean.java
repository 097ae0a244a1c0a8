/*
 * Wraps log file bytes, which Gson writes under body as a numeric array.
 */
package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 日志文件数据请求对象
 */
public class LogFileRequestBean {
    @SerializedName("body")
    public byte[] body;

}
