/*
 * Leaves null, empty and http(s) URLs unchanged and prefixes others with the current base URL,
 * adding a slash when needed: "img/a.png" becomes base + "/img/a.png".
 */
package com.talvalin.insurance.appbase;

/**
 * 资源地址：相对路径补全为服务器地址下的绝对地址
 */
public class UrlResolver {

    public static String resolveUrl(String url) {
        if (url == null || url.isEmpty() || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = EnvConfig.getBaseUrl();
        return base + (url.startsWith("/") ? "" : "/") + url;
    }
}
