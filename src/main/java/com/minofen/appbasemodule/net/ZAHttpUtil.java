/*
 * Sends blocking JSON POST requests through the shared client and folds every outcome into a
 * ZAHttpResult. zaHttpPost turns name/value pairs into one JSON object, with jsonValue embedding
 * values that parse as JSON objects or arrays, then adds headers, runs the call under its own
 * overall timeout and maps any exception to code -99. On Android's main thread the network call
 * itself fails, so the result there is -99.
 */
package com.minofen.appbasemodule.net;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ZAHttpUtil {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * 同步 POST：wrap 参数组成 JSON 正文（值为 JSON 文本的按 JSON 嵌入），headers 为请求头
     *
     * @return 状态码与返回正文；连接失败时状态码为 -99
     */
    public static ZAHttpResult zaHttpPost(String url, List<ZANameValuePair> wrap, List<ZANameValuePair> headers,
                                          int timeoutMs) {
        ZAHttpResult result = new ZAHttpResult();
        try {
            JSONObject body = new JSONObject();
            if (wrap != null) {
                for (ZANameValuePair pair : wrap) {
                    // A repeated name overwrites the earlier value, since JSONObject.put replaces
                    // the existing mapping.
                    body.put(pair.getName(), jsonValue(pair.getValue()));
                }
            }
            Request.Builder request = new Request.Builder().url(url)
                    .post(RequestBody.create(JSON, body.toString()));
            if (headers != null) {
                for (ZANameValuePair pair : headers) {
                    // Null header values go out as empty strings; addHeader keeps repeated names
                    // as separate headers.
                    request.addHeader(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
                }
            }
            // newBuilder shares the base client's pool and settings and changes only callTimeout,
            // which bounds the whole call; 5000 gives five seconds and 0 means no call timeout.
            try (Response response = ZAHttpClient.instance.getOkHttpClient().newBuilder()
                    .callTimeout(timeoutMs, TimeUnit.MILLISECONDS).build()
                    .newCall(request.build()).execute()) {
                result.setHttpResultCode(response.code());
                result.setHttpResultMsg(response.message());
                // string() reads the whole body into memory; the try-with-resources then closes
                // the response.
                result.setObj(response.body() == null ? null : response.body().string());
            }
        } catch (Exception e) {
            // Bad URLs, JSON errors, timeouts and I/O failures all end here as -99, with the
            // exception message as the only detail.
            result.setHttpResultCode(-99);
            result.setHttpResultMsg(e.getMessage());
        }
        return result;
    }

    private static Object jsonValue(String value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        // Trimmed only to detect JSON: " {\"a\":1}" becomes an object, while text that fails to
        // parse, such as " abc ", is sent untrimmed.
        String text = value.trim();
        try {
            if (text.startsWith("{")) {
                return new JSONObject(text);
            }
            if (text.startsWith("[")) {
                return new JSONArray(text);
            }
        } catch (Exception e) {
            // not JSON: sent as text
        }
        return value;
    }
}
