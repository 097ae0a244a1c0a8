/*
 * Module that switches user-action tracking on and off. start resets the action manager and
 * registers this module as a method-data listener and a webview listener. stop removes both
 * registrations, releases the manager and stops the thread named "BR-Action-Thread". Traced
 * methods of type 5 and webview event data are passed to the manager, and collectEvents takes the
 * built events back out. The running flag blocks a double start and lets the static addRnAction
 * drop calls while the module is stopped.
 */
package com.welvilio.sdk.action;

import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.agent.engine.webview.WebviewListener;
import com.welvilio.sdk.agent.engine.webview.WebviewManager;
import com.welvilio.sdk.core.AgentCore;
import com.welvilio.sdk.event.WebEvent;
import com.welvilio.sdk.method.MethodData;
import com.welvilio.sdk.method.MethodDataListener;
import com.welvilio.sdk.method.ServiceRegistry;
import com.welvilio.sdk.base.BaseModule;
import com.welvilio.sdk.base.ThreadManager;

import java.util.List;

/**
 * 应用用户行为监控
 */
public final class ActionMonitor extends BaseModule implements WebviewListener, MethodDataListener {

    private final ActionManager actionManager = new ActionManager();
    private String currentPage;
    private boolean running;

    public ActionMonitor(AgentCore agentCore) {
        super(agentCore);
    }

    @Override
    public boolean start() {
        logModuleState("action", ModuleState.STARTING);
        // A second start while running returns false without registering again, so listeners are
        // never added twice.
        if (!running) {
            running = true;
            actionManager.reset();
            ServiceRegistry.getInstance().registerService(this);
            WebviewManager.getInstance().addListener(this);
            logModuleState("action", ModuleState.STARTED);
            return true;
        } else {
            logModuleState("action", ModuleState.ALREADY_STARTED);
            return false;
        }
    }

    @Override
    public boolean stop() {
        logModuleState("action", ModuleState.STOPPING);
        // stop always returns true, and it runs the full teardown even if the module was never
        // started.
        running = false;
        ServiceRegistry.getInstance().unRegisterService(this);
        WebviewManager.getInstance().removeListener(this);
        releaseActions();
        logModuleState("action", ModuleState.STOPPED);
        return true;
    }

    public List<EventBean> collectEvents(boolean flush) {
        return actionManager.collectEvents(flush);
    }

    @Override
    public void onMethodData(MethodData methodData) {
        if (methodData == null) {
            return;
        }
        // Only method type 5 feeds action tracking; every other type is ignored here.
        if (methodData.getMethodType() == 5) {
            actionManager.trackMethodData(methodData);
        }
    }

    @Override
    public void onWebviewEvent(WebEvent webEvent) {
        if (webEvent == null || webEvent.getData() == null) {
            return;
        }
        actionManager.reportWebviewEvent(webEvent.getData());
    }

    /**
     * Static so callers need no reference to the module: it finds the monitor through AgentCore
     * and does nothing if none exists or it is not running.
     */
    public static void addRnAction(long timeMs,
                                   int type,
                                   String name,
                                   String info,
                                   String viewName,
                                   int loadTime) {
        ActionMonitor actionMonitor = AgentCore.getInstance().getActionMonitor();
        if (actionMonitor == null || !actionMonitor.running) {
            return;
        }
        actionMonitor.actionManager.addRnAction(timeMs, type, name, info, viewName, loadTime);
    }

    private void releaseActions() {
        actionManager.release();
        ThreadManager.getInstance().stopThread("BR-Action-Thread");
    }



}
