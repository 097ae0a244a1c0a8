/*
 * Models one menu button: its label, icon, kind of target and the action to run. Entries are built
 * from fields or from a home-page module by fromHomeModel. The is* checks compare targetType
 * against three fixed strings.
 */
package com.talvalin.insurance.modules.appmain.jsonbean;

import com.talvalin.insurance.appbase.UrlResolver;
import com.talvalin.insurance.modulebase.DataBaseItem;
import com.talvalin.insurance.modules.usercenter.jsonbean.HomeMould;

public class MenuEntry extends DataBaseItem {
    public static final String TYPE_NATIVE = "native";
    public static final String TYPE_WEBVIEW = "web";
    public static final String TYPE_REDIRECT = "redirect";
    public int order;//排序
    /**
     * iconType defaults to native, but targetType has no default, so all is* checks stay false
     * until it is set.
     */
    public String iconType = TYPE_NATIVE;
    public boolean isAdd = false;//是否为新加入
    public String menuBtnId;
    public String menuBtnName;
    public String iconUrl;
    public String targetType;
    public MenuAction target;

    public MenuEntry() {

    }

    public MenuEntry(String menuBtnId, String menuBtnName, String iconUrl, String targetType, MenuAction target, String iconType) {
        this.menuBtnId = menuBtnId;
        this.menuBtnName = menuBtnName;
        this.iconUrl = iconUrl;
        this.targetType = targetType;
        this.target = target;
        this.iconType = iconType;
    }

    /**
     * Home modules always become web entries: targetType and iconType are both web. The resource
     * URL becomes the action with empty params, which getParams turns into an empty object.
     */
    public static MenuEntry fromHomeModel(HomeMould data) {
        MenuEntry menuEntry = new MenuEntry();
        menuEntry.menuBtnName = data.getMenuName();
        menuEntry.targetType = TYPE_WEBVIEW;
        menuEntry.iconType = TYPE_WEBVIEW;
        menuEntry.menuBtnId = data.getResourceId();
        menuEntry.iconUrl = data.getIcon();
        menuEntry.target = (new MenuAction(data.getResourceUrl(), ""));
        return menuEntry;
    }

    public boolean isNative() {
        // Matching ignores case, so "Native" or "NATIVE" both count; a null targetType makes all
        // three checks false.
        return TYPE_NATIVE.equalsIgnoreCase(targetType);
    }

    public boolean isWebview() {
        return TYPE_WEBVIEW.equalsIgnoreCase(targetType);
    }

    public boolean isRedirect() {
        return TYPE_REDIRECT.equalsIgnoreCase(targetType);
    }

    public String getIconUrl() {
        // The raw field is passed through UrlResolver on every read and is never overwritten.
        return UrlResolver.resolveUrl(iconUrl);
    }
}
