/*
 * Opens a menu entry chosen by its kind. Native entries become an implicit intent whose action is
 * the package name plus the entry's action, limited to this package. Webview entries open a URL
 * through UrlRouter.UrlOpener. Redirect entries reach an empty handler. The target's params string
 * is parsed as a flat JSON object, whose values become string intent extras or key/value Pairs.
 */
package com.talvalin.insurance.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvalin.insurance.appbase.EnvConfig;
import com.talvalin.insurance.modules.appmain.jsonbean.MenuAction;
import com.talvalin.insurance.modules.appmain.jsonbean.MenuEntry;
import com.minofen.appbasemodule.utils.ZALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuNavigator {

    private static Map<String, Object> cache = new HashMap<>();

    public static void openMenuEntry(Context context, MenuEntry menuEntry) {
        // Each missing setting shows a short toast and stops before any navigation.
        if (menuEntry == null || TextUtils.isEmpty(menuEntry.menuBtnId)) {
            Toast.makeText(context, "菜单设置不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (menuEntry.target == null || TextUtils.isEmpty(menuEntry.target.action)) {
            Toast.makeText(context, "跳转设置不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Kinds are tested in this order; an entry matching none of them is silently ignored.
        if (menuEntry.isNative()) {
            openNative(context, menuEntry.target);
        } else if (menuEntry.isWebview()) {
            openWebview(context, menuEntry.target);
        } else if (menuEntry.isRedirect()) {
            openRedirect(context, menuEntry.target);
        }
    }

    public static void openRedirect(Context context, MenuAction target) {
    }

    public static void openNative(Context context, MenuAction target) {
        // For a package p and action "Detail", the intent action is "p.Detail". setPackage keeps
        // resolution inside this app.
        Intent intent = new Intent(context.getPackageName() + "." + target.action);
        intent.setPackage(context.getPackageName());
        putParams(intent, target.params);

        // Resolvability is checked before starting. When the check reports no match, a toast is
        // shown instead of a launch.
        if (UrlRouter.UrlOpener.isIntentAvailable(context, intent)) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "无法打开页面", Toast.LENGTH_SHORT).show();
        }
    }

    public static void openWebview(Context context, MenuAction target) {
        String url = target.action;
        // Actions not starting with "http" (https included) are treated as relative. For example,
        // "/page" becomes EnvConfig.getBaseUrl() + "/page".
        if (!url.startsWith("http")) {
            url = EnvConfig.getBaseUrl() + url;
        }
        ZALog.d("aaaaaaaaa", "openWebviewModule: " + url);
        UrlRouter.UrlOpener.openUrl(context, url, parseParams(target.params));
    }

    private static void putParams(Intent intent, String params) {
        JSONObject json = parseJson(params);
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // optString turns non-string values into text: 5 becomes "5", and a nested object
            // becomes its JSON string.
            String value = json.optString(key);
            intent.putExtra(key, value);
        }
    }

    private static Pair[] parseParams(String params) {
        JSONObject json = parseJson(params);
        Iterator<String> iterator = json.keys();
        List<Pair> list = new ArrayList<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = json.optString(key);
            list.add(new Pair(key,value));
        }

        return list.toArray(new Pair[list.size()]);
    }

    /**
     * Returns an empty object for empty or malformed input, so callers get no parameters rather
     * than an exception.
     */
    private static JSONObject parseJson(String input) {
        if (TextUtils.isEmpty(input)) {
            return new JSONObject();
        }

        try {
            return new JSONObject(input);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JSONObject();
    }

}
