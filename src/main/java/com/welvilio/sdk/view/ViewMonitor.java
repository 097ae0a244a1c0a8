/*
 * start brings up the named thread, sets up the service's handler and threshold, enables the
 * service, and registers for method data and app-state changes. stop unregisters first, then
 * disables the service, stops the thread and resets the service. Method data is filtered by type
 * before being wrapped as lifecycle or gesture events. collectEvents drains the service's pending
 * page events.
 */
package com.welvilio.sdk.view;

import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.appstate.AppState;
import com.welvilio.sdk.appstate.AppStateEngine;
import com.welvilio.sdk.base.BaseModule;
import com.welvilio.sdk.base.ThreadManager;
import com.welvilio.sdk.core.AgentConfig;
import com.welvilio.sdk.core.AgentCore;
import com.welvilio.sdk.frame.FrameEvent;
import com.welvilio.sdk.gesture.GestureEvent;
import com.welvilio.sdk.lifecycle.LifecycleEvent;
import com.welvilio.sdk.method.MethodData;
import com.welvilio.sdk.method.MethodDataListener;
import com.welvilio.sdk.method.ServiceRegistry;

import java.util.List;

/**
 * 页面模块：把生命周期与点击记录交给 ViewService（"BR-View-Thread" 上处理），上报时取出页面事件
 */
public final class ViewMonitor extends BaseModule implements MethodDataListener, ViewStateListener {
    private static final String THREAD_NAME = "BR-View-Thread";
    private final ViewService service = new ViewService();

    public ViewMonitor(AgentCore agentCore) {
        super(agentCore);
    }

    @Override
    public boolean start() {
        // A second start returns false and changes nothing, and stop likewise returns false when
        // not started.
        if (started) {
            logModuleState("ViewMonitor", ModuleState.ALREADY_STARTED);
            return false;
        }
        ThreadManager.getInstance().startThread(THREAD_NAME);
        service.initHandler();
        service.setThreshold(AgentConfig.getInstance().getViewThreshold());
        // The service is enabled before the listeners are registered, because onMethodData
        // discards data while the service is disabled.
        service.setEnabled(true);
        ServiceRegistry.getInstance().registerService(this);
        AppStateEngine.getInstance().addListener(this);
        started = true;
        logModuleState("ViewMonitor", ModuleState.STARTED);
        return true;
    }

    @Override
    public boolean stop() {
        if (!started) {
            return false;
        }
        // Listeners are removed before the service is disabled and its thread stopped, so no new
        // method data or app states are routed to it.
        ServiceRegistry.getInstance().unRegisterService(this);
        AppStateEngine.getInstance().removeListener(this);
        service.setEnabled(false);
        ThreadManager.getInstance().stopThread(THREAD_NAME);
        service.reset();
        started = false;
        logModuleState("ViewMonitor", ModuleState.STOPPED);
        return true;
    }

    @Override
    public void onMethodData(MethodData methodData) {
        if (!service.isEnabled()) {
            return;
        }
        // Types 0 and 1 become lifecycle events and type 5 becomes a gesture; every other type is
        // ignored.
        if (methodData.getMethodType() == 0 || methodData.getMethodType() == 1) {
            service.sendLifecycle(new LifecycleEvent(methodData));
        } else if (methodData.getMethodType() == 5) {
            service.sendAction(new GestureEvent(methodData));
        }
    }

    @Override
    public void onAppStateChanged(AppState appState) {
        service.sendAppState(appState);
    }

    /** 一段时间内的帧数与卡顿帧数 */
    public void onFrame(FrameEvent event) {
        service.sendFrame(event);
    }

    /** 取出已产生的页面事件 */
    public List<EventBean> collectEvents() {
        return service.drainEvents(false);
    }
}
