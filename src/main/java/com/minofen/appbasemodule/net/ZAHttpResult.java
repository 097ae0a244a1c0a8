/*
 * Carries one request's outcome from ZAHttpUtil.zaHttpPost: the HTTP status or -99, the status or
 * exception message, and the body text.
 */
package com.minofen.appbasemodule.net;

/**
 * 一次请求的结果：HTTP 状态码（-99 连接失败），提示信息，返回内容
 */
public class ZAHttpResult {

    private int httpResultCode;
    private String httpResultMsg;
    /**
     * Holds the response body as a String, or null when there was no body or the request failed.
     */
    private Object obj;

    public int getHttpResultCode() {
        return httpResultCode;
    }

    public void setHttpResultCode(int httpResultCode) {
        this.httpResultCode = httpResultCode;
    }

    public String getHttpResultMsg() {
        return httpResultMsg;
    }

    public void setHttpResultMsg(String httpResultMsg) {
        this.httpResultMsg = httpResultMsg;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
