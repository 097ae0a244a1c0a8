package com.welvilio.sdk.agent.engine.webview.entity;

/**
 * 页面上报的用户行为（由 JSON 解析）
 */
public class WebviewActionEvent {

    /**
     * These are public fields without setters. Fields the page does not send keep their defaults
     * of 0 or null.
     */
    public long mEventTime;

    public int mType;

    public String mName;

    public String mViewName;

    public int mLoadTime;

    public Info mInfo;

    public static class Info {

        public String mXPath;

        public String mOuterHtml;
    }
}
