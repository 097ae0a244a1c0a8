/*
 * Gson TypeToken that keeps the full List<ZAWebView.MenuItemData> type, so a JSON array parses
 * into typed menu items.
 */
package com.talvalin.insurance.webview

import com.google.gson.reflect.TypeToken

internal class ZAJSClassSetWebViewMenusTypeClosure: TypeToken<List<ZAWebView.MenuItemData>>() {
}
