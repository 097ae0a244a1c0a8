package com.welvilio.sdk.upload;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.agent.business.entity.LogTaskRequestBean;
import com.welvilio.sdk.agent.business.entity.LogReturnUserInfoResponseBean;
import com.welvilio.sdk.appstate.AppState;
import com.welvilio.sdk.appstate.AppStateEngine;
import com.welvilio.sdk.base.ThreadManager;
import com.welvilio.sdk.core.AgentConfig;
import com.welvilio.sdk.core.AgentCore;
import com.welvilio.sdk.logging.LoggerFactory;
import com.welvilio.sdk.monitor.PrimaryStateListener;
import com.welvilio.sdk.runtime.AgentUtils;
import com.welvilio.sdk.runtime.ThreadPools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 上报：在 "BR-Upload-Thread" 上定时（及转入后台时）取出各模块的事件与流量，序列化后 POST 到采集地址；
 * logcat 日志作为文件上传；用户信息单独上报
 */
public final class Uploader implements PrimaryStateListener {
    private static final String THREAD_NAME = "BR-Upload-Thread";
    private static final List<String> JSON_HEADERS = Collections.singletonList("Content-Type:application/json");
    private final Gson gson = new Gson();
    private Handler handler;
    private String url;
    private long intervalMillis;

    /**
     * Instances come from UploaderHolder through getInstance.
     */
    Uploader() {
    }

    public static Uploader getInstance() {
        return UploaderHolder.instance;
    }

    /**
     * Calls after the first are ignored. Config is read only here, so changes to AgentConfig after
     * start do not reach the uploader.
     */
    public synchronized void start() {
        if (handler != null) {
            return;
        }
        url = AgentConfig.getInstance().getUploadUrl();
        // For example, 60 seconds becomes 60000 ms. The first timed round runs one interval after
        // start, not at once.
        intervalMillis = AgentConfig.getInstance().getUploadIntervalSeconds() * 1000L;
        handler = new UploadHandler(this, ThreadManager.getInstance().startThread(THREAD_NAME));
        AppStateEngine.getInstance().addListener(this);
        handler.sendEmptyMessageDelayed(2, intervalMillis);
    }

    /** 立即上报一轮事件 */
    public void uploadNow() {
        // start() must have run first, because handler stays null until then. The same applies to
        // reportUserInfo.
        handler.sendEmptyMessage(0);
    }

    /** 上报用户信息 */
    public void reportUserInfo(UserInfoRequest request) {
        handler.obtainMessage(3, request).sendToTarget();
    }

    @Override
    public void onAppStateChanged(AppState appState) {
        if (appState == AppState.BACKGROUND) {
            // Going to the background starts an extra round on top of the timer.
            uploadNow();
        }
    }

    void handleScheduledTask() {
        uploadEvents();
        // The next round is scheduled only after this one ends, so a slow upload delays later
        // rounds instead of overlapping them.
        handler.sendEmptyMessageDelayed(2, intervalMillis);
    }

    /** 取出动作、页面、网络、卡顿事件与流量，一次 POST；采集端要本设备的日志时上传 logcat */
    void uploadEvents() {
        LogTaskRequestBean task = new LogTaskRequestBean();
        task.mDeviceId = AgentConfig.getInstance().getDeviceId();
        // The logtask query is sent every round before events are gathered. Its answer only
        // decides whether logcat is uploaded.
        String answer = post(url + "/logtask", gson.toJson(task).getBytes(StandardCharsets.UTF_8), JSON_HEADERS);
        JsonElement parsed = answer == null ? null : JsonParser.parseString(answer);
        JsonElement wanted = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject().get("task") : null;
        // Only a JSON object whose "task" is a primitive reading as true asks for the log. A
        // missing "task" or a non-primitive one means no log.
        if (wanted != null && wanted.isJsonPrimitive() && wanted.getAsBoolean()) {
            handler.sendEmptyMessage(1);
        }
        AgentCore core = AgentCore.getInstance();
        List<EventBean> events = new ArrayList<>(core.getActionMonitor().collectEvents(false));
        events.addAll(core.getViewMonitor().collectEvents());
        events.addAll(core.getTransactionMonitor().collectEvents());
        events.addAll(core.getFrameTracker().collectEvents());
        List<?> traffic = core.getTrafficMonitor() == null ? Collections.emptyList() : core.getTrafficMonitor().drainUsages();
        // Nothing is posted when there are no events and no traffic, though the logtask query has
        // already gone out.
        if (events.isEmpty() && traffic.isEmpty()) {
            return;
        }
        JsonObject batch = new JsonObject();
        batch.addProperty("appId", AgentConfig.getInstance().getAppId());
        batch.addProperty("deviceId", AgentConfig.getInstance().getDeviceId());
        batch.add("events", gson.toJsonTree(events));
        batch.add("traffic", gson.toJsonTree(traffic));
        if (core.getDeviceStateCollector() != null) {
            batch.add("device", gson.toJsonTree(core.getDeviceStateCollector().sample()));
        }
        byte[] body = gson.toJson(batch).getBytes(StandardCharsets.UTF_8);
        // A failed post is only logged. This method does not keep the gathered events for a retry.
        if (post(url + "/events", body, JSON_HEADERS) == null) {
            LoggerFactory.getLogger().warn("upload of %d events failed", events.size());
        }
    }

    /** logcat 日志写入文件，由线程池上传 */
    void uploadLogFile() {
        try {
            File file = File.createTempFile("logcat", ".log");
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(AgentUtils.dumpLogcat(5000).getBytes(StandardCharsets.UTF_8));
            }
            // The file upload runs on the thread pool, not the upload thread, so a large log does
            // not hold up event rounds.
            ThreadPools.execute(new UploadRunnable(this, url + "/log", file.getPath()));
        } catch (Exception e) {
            LoggerFactory.getLogger().logThrowable("logcat upload", e);
        }
    }

    void sendUserInfo(Object request) {
        String answer = post(url + "/userinfo", gson.toJson(request).getBytes(StandardCharsets.UTF_8), JSON_HEADERS);
        LogReturnUserInfoResponseBean response = answer == null ? null : gson.fromJson(answer, LogReturnUserInfoResponseBean.class);
        // This logs "ok" on success, and otherwise the parsed response or null.
        LoggerFactory.getLogger().info("user info report: %s", response != null && response.isSuccess() ? "ok" : response);
    }

    void postFile(String url, String filePath, List<String> headers) {
        try {
            File file = new File(filePath);
            // The file is deleted after the post whatever the server answered, because the result
            // is not checked. A read failure leaves the file in place.
            post(url, Files.readAllBytes(file.toPath()), headers);
            file.delete();
        } catch (Exception e) {
            LoggerFactory.getLogger().logThrowable("file upload", e);
        }
    }

    /** POST：返回应答文本，失败为 null */
    private static String post(String url, byte[] body, List<String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            for (String header : headers) {
                // Each header is split at its first colon, so "Content-Type:application/json"
                // gives the name Content-Type and the value application/json. A header without a
                // colon ends in the catch, and the post returns null.
                int colon = header.indexOf(':');
                connection.setRequestProperty(header.substring(0, colon), header.substring(colon + 1));
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // Any status other than 200, including other 2xx codes, counts as failure.
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return null;
        } finally {
            // The connection is released on every path, including early returns and exceptions.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
