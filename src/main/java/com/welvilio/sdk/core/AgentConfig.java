package com.welvilio.sdk.core;

import android.content.Context;
import android.provider.Settings;

import com.welvilio.sdk.runtime.AppContextProvider;

import java.io.InputStream;
import java.util.Properties;

/**
 * 探针开关，取自应用的设置文件 assets/settings.properties（agent.* 项）
 */
public final class AgentConfig {

    static final String SETTINGS_FILE = "settings.properties";

    private static final AgentConfig INSTANCE = new AgentConfig();

    private volatile boolean logEnabled;
    private volatile int viewThreshold = 2000;
    private volatile String uploadUrl = "";
    /**
     * The interval is in seconds. Uploader multiplies it by 1000, so 60 becomes 60000 ms.
     */
    private volatile int uploadIntervalSeconds = 60;
    private volatile String appId = "";

    public static AgentConfig getInstance() {
        return INSTANCE;
    }

    private AgentConfig() {
    }

    void load(Context context) {
        Properties settings = new Properties();
        // A missing file leaves settings empty, so every read below falls back to its default.
        // Loading again after the file is gone resets values that were set earlier.
        try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
            settings.load(in);
        } catch (Exception e) {
            // no settings: the switches keep their defaults
        }
        logEnabled = Boolean.parseBoolean(settings.getProperty("agent.log.enabled", "false"));
        // Numbers are trimmed before parsing, so "3000 " gives 3000. parseBoolean treats anything
        // but "true", in any case, as false.
        viewThreshold = Integer.parseInt(settings.getProperty("agent.view.threshold", "2000").trim());
        uploadUrl = settings.getProperty("agent.upload.url", "");
        uploadIntervalSeconds = Integer.parseInt(settings.getProperty("agent.upload.interval", "60").trim());
        // Without agent.appId, the package name is the app id.
        appId = settings.getProperty("agent.appId", context.getPackageName());
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    /** 采集地址：其下 /events、/log、/userinfo */
    public String getUploadUrl() {
        return uploadUrl;
    }

    /** 定时上报的间隔（秒） */
    public int getUploadIntervalSeconds() {
        return uploadIntervalSeconds;
    }

    public String getAppId() {
        return appId;
    }

    public String getDeviceId() {
        Context context = AppContextProvider.getContext();
        // This returns an empty id while no context is available.
        return context == null ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** 页面加载超过它（毫秒）即为慢页面 */
    public int getViewThreshold() {
        return viewThreshold;
    }
}
