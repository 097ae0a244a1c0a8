package com.welvilio.sdk.agent.engine.external;

import com.google.gson.Gson;
import com.welvilio.sdk.method.MethodData;

import java.lang.reflect.Type;

/**
 * Gson 解析埋点：结果与直接调用相同，调用记为普通方法
 */
public final class GsonInstrumentation {

    private GsonInstrumentation() {
    }

    public static <T> T fromJson(Gson gson, String json, Type type) {
        // exitMethod runs in finally, so the call is recorded even when parsing throws, and the
        // exception still reaches the caller. Both overloads record the same method name.
        MethodData start = MethodInfo.enterMethod("com.google.gson.Gson.fromJson");
        try {
            return gson.fromJson(json, type);
        } finally {
            MethodInfo.exitMethod(start);
        }
    }

    public static <T> T fromJson(Gson gson, String json, Class<T> classOfT) {
        MethodData start = MethodInfo.enterMethod("com.google.gson.Gson.fromJson");
        try {
            return gson.fromJson(json, classOfT);
        } finally {
            MethodInfo.exitMethod(start);
        }
    }
}
