/*
 * Receives TransactionEvents through TransactionCallback and, while started, turns each into a
 * network EventBean held in a bounded in-memory list. collectEvents hands over and clears what has
 * built up. start and stop only flip the started flag and log, so reports that arrive while
 * stopped are dropped. The list is locked on itself because onStateChange is called from the
 * interceptor on OkHttp's call threads, while collection can run elsewhere.
 */
package com.welvilio.sdk.transaction;

import com.welvilio.sdk.agent.business.entity.BaseEventInfo;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.agent.business.entity.NetworkEventInfoBean;
import com.welvilio.sdk.base.BaseModule;
import com.welvilio.sdk.core.AgentCore;
import com.welvilio.sdk.network.TransactionEvent;
import com.welvilio.sdk.network.TransactionState;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络请求模块：埋点报来的每次请求成为 network 事件（最多保留 500 条）
 */
public final class TransactionMonitor extends BaseModule implements TransactionCallback {
    private static final int MAX_EVENTS = 500;
    private final List<EventBean> events = new ArrayList<>();

    public TransactionMonitor(AgentCore agentCore) {
        super(agentCore);
    }

    @Override
    public boolean start() {
        started = true;
        logModuleState("TransactionMonitor", ModuleState.STARTED);
        return true;
    }

    @Override
    public boolean stop() {
        started = false;
        logModuleState("TransactionMonitor", ModuleState.STOPPED);
        return true;
    }

    @Override
    public void onStateChange(TransactionEvent event) {
        if (!started) {
            return;
        }
        TransactionState state = event.getState();
        NetworkEventInfoBean info = new NetworkEventInfoBean();
        info.mUrl = state.getUrl();
        info.mMethod = state.getMethod();
        info.mStatusCode = state.getStatusCode();
        info.mErrorCode = state.getErrorCode();
        info.mDuration = state.getDuration();
        info.mBytesSent = state.getBytesSent();
        info.mBytesReceived = state.getBytesReceived();
        info.mErrorText = state.getText();
        EventBean bean = new EventBean();
        bean.mEventType = BaseEventInfo.EVENT_TYPE_NETWORK;
        // The event time is when the request started, not when the report arrived.
        bean.mEventTime = state.getStartTime();
        bean.mStateIndex = bean.getStateIndex();
        bean.uploadStateKey();
        bean.mEventInfo = info;
        synchronized (events) {
            // When the list is full the oldest event is removed first; for example, the 501st
            // report evicts the first, so at most 500 are kept.
            if (events.size() >= MAX_EVENTS) {
                events.remove(0);
            }
            events.add(bean);
        }
    }

    /** 取出已记下的 network 事件 */
    public List<EventBean> collectEvents() {
        synchronized (events) {
            // The copy and clear happen under the same lock, so each event is returned by exactly
            // one collectEvents call.
            List<EventBean> drained = new ArrayList<>(events);
            events.clear();
            return drained;
        }
    }
}
