/*
 * Plain holder of a share's channel and result strings; both may be null.
 */
package com.minofen.appbasemodule.webview;

/**
 * 分享结果：渠道与结果
 */
public class ShareDataResult {
    public String channel;
    public String result;
}
