/*
 * Singleton that starts the agent once. It stores the application context, loads AgentConfig and
 * may install an Android logger. Then it creates and starts each monitoring module in a fixed
 * order, starts the uploader and subscribes to app state changes. The module getters return null
 * until start has run.
 */
package com.welvilio.sdk.core;

import android.content.Context;

import com.welvilio.sdk.action.ActionMonitor;
import com.welvilio.sdk.appstate.AppState;
import com.welvilio.sdk.appstate.AppStateEngine;
import com.welvilio.sdk.device.DeviceStateCollector;
import com.welvilio.sdk.frame.FrameTracker;
import com.welvilio.sdk.logging.AndroidLogger;
import com.welvilio.sdk.logging.LoggerFactory;
import com.welvilio.sdk.monitor.PrimaryStateListener;
import com.welvilio.sdk.runtime.AppContextProvider;
import com.welvilio.sdk.traffic.TrafficMonitor;
import com.welvilio.sdk.transaction.TransactionMonitor;
import com.welvilio.sdk.upload.Uploader;
import com.welvilio.sdk.view.ViewMonitor;

/**
 * 探针核心：读取开关，创建并启动各模块，接收应用前后台变化
 */
public final class AgentCore implements PrimaryStateListener {

    private static final AgentCore INSTANCE = new AgentCore();

    private ActionMonitor actionMonitor;
    private TrafficMonitor trafficMonitor;
    private ViewMonitor viewMonitor;
    private TransactionMonitor transactionMonitor;
    private DeviceStateCollector deviceStateCollector;
    private FrameTracker frameTracker;
    /**
     * Created with the singleton, so its elapsed time counts from class initialization, not from
     * start.
     */
    private final TimeTracker timeTracker = new TimeTracker();
    private boolean started;

    public static AgentCore getInstance() {
        return INSTANCE;
    }

    private AgentCore() {
    }

    public synchronized void start(Context context) {
        // A null context returns without setting the flag, so a later call with a real context can
        // still start the agent.
        if (started || context == null) {
            return;
        }
        started = true;
        AppContextProvider.setContext(context);
        AgentConfig.getInstance().load(context);
        if (AgentConfig.getInstance().isLogEnabled()) {
            // Installed before any module is built, because each BaseModule reads
            // LoggerFactory.getLogger() in its field initializer.
            LoggerFactory.setLogger(new AndroidLogger());
        }
        actionMonitor = new ActionMonitor(this);
        actionMonitor.start();
        trafficMonitor = new TrafficMonitor(this);
        trafficMonitor.start();
        viewMonitor = new ViewMonitor(this);
        viewMonitor.start();
        transactionMonitor = new TransactionMonitor(this);
        transactionMonitor.start();
        deviceStateCollector = new DeviceStateCollector(this);
        deviceStateCollector.start();
        frameTracker = new FrameTracker(this);
        // FrameTracker registers with the method ServiceRegistry inside its start, so it does not
        // see click records dispatched before this point.
        frameTracker.start();
        Uploader.getInstance().start();
        AppStateEngine.getInstance().addListener(this);
        LoggerFactory.getLogger().info("agent started");
    }

    public ActionMonitor getActionMonitor() {
        return actionMonitor;
    }

    public DeviceStateCollector getDeviceStateCollector() {
        return deviceStateCollector;
    }

    public FrameTracker getFrameTracker() {
        return frameTracker;
    }

    public TimeTracker getTimeTracker() {
        return timeTracker;
    }

    public TrafficMonitor getTrafficMonitor() {
        return trafficMonitor;
    }

    public ViewMonitor getViewMonitor() {
        return viewMonitor;
    }

    public TransactionMonitor getTransactionMonitor() {
        return transactionMonitor;
    }

    @Override
    public void onAppStateChanged(AppState appState) {
        // Only logs the new state; no module is notified from here.
        LoggerFactory.getLogger().info("app state: %s", appState);
    }
}
