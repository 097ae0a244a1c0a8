/*
 * Holds app configuration: the latest version, its URL and an unread message count that is stored
 * as text.
 */
package com.talvalin.insurance.modules.appmain.jsonbean;

import com.talvalin.insurance.modulebase.DataBaseItem;
import com.minofen.appbasemodule.utils.NumberConverter;

public class AppConfigData extends DataBaseItem {

    private String latestVersion = "";  //当前APP最新版本。
    private String versionUrl = "";     //当前版本URL
    private String unreadMsg = "";       //未读消息


    public String getLatestversion() {
        return latestVersion;
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    /**
     * A null count is replaced with "0" before conversion, so null is never passed to
     * NumberConverter.
     */
    public int getUnReadMsg() {
        if (unreadMsg == null) {
            unreadMsg = "0";
        }
        return NumberConverter.toInteger(unreadMsg);
    }
}
