/*
 * Gson TypeToken subclass that keeps ZAWebView.Theme as the target type when parsing JSON.
 */
package com.talvalin.insurance.webview

import com.google.gson.reflect.TypeToken

internal class ZAJSClassSetActionBarTypeClosure : TypeToken<ZAWebView.Theme>()
