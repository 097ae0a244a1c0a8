/*
 * Method event record that adds to DataRecord a url, a fragment hash code, a view id and name, a
 * tag, a parameter name and value, and extra text. It only holds data: values go in through final
 * setters and come out through getters and toString, which also prints the inherited fields.
 */
package com.welvilio.sdk.method;

import com.welvilio.sdk.core.DataRecord;

public final class MethodData extends DataRecord {
    private String url;

    private int fragmentHashCode;

    private String viewId;

    private String extraMessage;

    private String tag;

    private String param;

    private String paramValue;

    private String viewName;

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getParamValue() {
        return paramValue;
    }

    public final void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    /**
     * Private, so outside code can set the hash code but sees it only through toString.
     */
    private int getFragmentHashCode() {
        return fragmentHashCode;
    }

    public final void setFragmentHashCode(int fragmentHashCode) {
        this.fragmentHashCode = fragmentHashCode;
    }

    public final String getViewId() {
        return viewId;
    }

    public final void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public final String getExtraMessage() {
        return extraMessage;
    }

    public final void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    public final String getTag() {
        return tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final String getViewName() {
        return viewName;
    }

    public final void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public final String getParam() {
        return param;
    }

    public final void setParam(String param) {
        this.param = param;
    }

    /**
     * Prints every field except tag, paramValue and viewName. A null string field shows as the
     * text null; threadId and param are also printed without quotes.
     */
    @Override
    public final String toString() {
        return "MethodData{" + "url='" + url + '\''
                + ", fragmentHashCode=" + fragmentHashCode + ", viewId='" + viewId +
                '\'' + ", extraMessage='" + extraMessage + '\''
                + ", activityName='" + activityName + '\''
                + ", fragmentName='" + fragmentName + '\''
                + ", methodName='" + methodName + '\''
                + ", methodType=" +
                methodType + ", methodStatus=" + methodStatus
                + ", methodTime=" + methodTime
                + ", methodTimeStamp=" + methodTimeStamp + ", threadId=" + threadId
                + ", threadName='" + threadName + '\''
                + ", isMain=" + isMain
                + ", param=" + param + '}';
    }
}
