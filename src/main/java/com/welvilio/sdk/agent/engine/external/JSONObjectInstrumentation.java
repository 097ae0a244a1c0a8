package com.welvilio.sdk.agent.engine.external;

import com.welvilio.sdk.method.MethodData;

import org.json.JSONObject;

/**
 * JSONObject 序列化埋点：结果与直接调用相同，调用记为普通方法
 */
public final class JSONObjectInstrumentation {

    private JSONObjectInstrumentation() {
    }

    public static String toString(JSONObject jsonObject) {
        // The record is closed in finally, so a throwing toString still ends it.
        MethodData start = MethodInfo.enterMethod("org.json.JSONObject.toString");
        try {
            return jsonObject.toString();
        } finally {
            MethodInfo.exitMethod(start);
        }
    }
}
