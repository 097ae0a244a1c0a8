/*
 * Immutable name/value pair that ZAHttpUtil uses for JSON body fields and request headers; the
 * value may be null.
 */
package com.minofen.appbasemodule.net;

public class ZANameValuePair {

    private final String name;
    private final String value;

    public ZANameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
