/*
 * Mutable record of one network request. The constructor stamps the start time, end stamps the end
 * time and byte counts, and the setters fill in either a response status or an error code with its
 * kind and text.
 */
package com.welvilio.sdk.network;

/**
 * 一次网络请求：地址、方法、耗时、收发字节、状态码或错误码
 */
public final class TransactionState {
    public static final int KIND_RESPONSE = 1;
    public static final int KIND_ERROR = 2;

    private String url;
    private String method;
    private long startTime;
    private long endTime;
    private long bytesSent;
    private long bytesReceived;
    /**
     * -1 until setStatusCode runs; ErrorCodeConverter leaves it as is.
     */
    private long statusCode = -1;
    /**
     * 0 until set; KIND_RESPONSE or KIND_ERROR afterwards.
     */
    private int statusKind;
    private int errorCode;
    private String body;
    private String text;

    public TransactionState(String url, String method) {
        this.url = url;
        this.method = method;
        this.startTime = System.currentTimeMillis();
    }

    /** 请求结束 */
    public void end(long bytesSent, long bytesReceived) {
        this.endTime = System.currentTimeMillis();
        this.bytesSent = bytesSent;
        this.bytesReceived = bytesReceived;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Difference of two wall-clock readings, meaningful only after end has run: start 10,000 and
     * end 10,250 give 250 ms.
     */
    public long getDuration() {
        return endTime - startTime;
    }

    public long getBytesSent() {
        return bytesSent;
    }

    public long getBytesReceived() {
        return bytesReceived;
    }

    public long getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(long statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusKind() {
        return statusKind;
    }

    public void setStatusKind(int statusKind) {
        this.statusKind = statusKind;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
