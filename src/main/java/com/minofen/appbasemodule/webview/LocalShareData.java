/*
 * Plain holder of share fields with public mutable fields and no logic; any field may be null.
 */
package com.minofen.appbasemodule.webview;

/**
 * 页面或首页设置的本地分享内容
 */
public class LocalShareData {
    public int[] typeSet;
    public String url;
    public String imageUrl;
    public String title;
    public String desc;
    public String callback;
    public String iconUrl;
    public String shareType;
    public String webPageUrl;
    public String path;
}
