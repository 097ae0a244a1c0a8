/*
 * Parses JSON into a list through one shared Gson instance that has HTML escaping turned off,
 * routing the call through GsonInstrumentation.fromJson; the list cast is unchecked.
 */
package com.minofen.appbasemodule.utils;

import com.welvilio.sdk.agent.engine.external.GsonInstrumentation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.List;

public class GsonUtil {
    public static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static <T> List<T> getListFromJSON(String json, Type type) {
        List<T> list = (List<T>) GsonInstrumentation.fromJson(gson, json, type);
        return list;
    }
}
