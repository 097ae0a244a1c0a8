/*
 * Gathers user action input from three sources: method data, WebView messages and RN actions. Each
 * is posted with what code 1, 2 or 3 to a handler on the named action thread. handleMethodData,
 * reportWebviewAction and handleRnAction pass each kind to its tracker. addEvent stores EventBeans
 * in a bounded list, which collectEvents drains. reset must run before anything is tracked,
 * because post drops everything while the handler is null; release sets it back to null.
 */
package com.welvilio.sdk.action;

import android.os.Handler;
import android.os.SystemClock;

import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.base.ThreadManager;
import com.welvilio.sdk.bridge.WebviewMessage;
import com.welvilio.sdk.method.MethodData;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户行为的汇总：点击方法数据、WebView 与 RN 上报在 "BR-Action-Thread" 上处理成 action 事件
 */
final class ActionManager {

    private static final String THREAD_NAME = "BR-Action-Thread";
    /**
     * Cap on stored events: when the list is full, the oldest is dropped, so the 257th event
     * evicts the first.
     */
    private static final int MAX_EVENTS = 256;

    private final ActionCache actionCache = new ActionCache(this);
    private final WebviewActionHandler webviewActionHandler = new WebviewActionHandler(this);
    private final RnActionReporter rnActionReporter = new RnActionReporter(this);
    private final List<EventBean> events = new ArrayList<>();
    /**
     * Volatile so that post, on any thread, sees the handler set by reset or cleared by release.
     */
    private volatile Handler handler;

    void reset() {
        actionCache.clear();
        synchronized (events) {
            events.clear();
        }
        // Each reset builds a new handler on the thread that ThreadManager returns for this name.
        handler = new ActionHandler(this, ThreadManager.getInstance().startThread(THREAD_NAME));
    }

    void release() {
        handler = null;
        actionCache.clear();
        synchronized (events) {
            events.clear();
        }
    }

    /**
     * 取走已产生的事件；flush 为 true 时未配对的点击也按当前时间结束
     */
    List<EventBean> collectEvents(boolean flush) {
        if (flush) {
            // Dividing by 1000 turns nanoseconds into microseconds; for example, 5,000,000,000 ns
            // becomes 5,000,000.
            actionCache.flush(SystemClock.elapsedRealtimeNanos() / 1000L);
        }
        synchronized (events) {
            // Copying and clearing under the same lock means no event is both returned and kept,
            // and none added in between is lost.
            List<EventBean> collected = new ArrayList<>(events);
            events.clear();
            return collected;
        }
    }

    void trackMethodData(MethodData methodData) {
        post(1, methodData);
    }

    void handleMethodData(MethodData methodData) {
        actionCache.track(methodData);
    }

    void reportWebviewEvent(WebviewMessage message) {
        post(2, message);
    }

    void reportWebviewAction(WebviewMessage message) {
        webviewActionHandler.onWebviewAction(message);
    }

    void addRnAction(long timeMs, int type, String name, String info, String viewName, int loadTime) {
        post(3, new RnActionReporter.RnActionData(timeMs, type, name, info, viewName, loadTime));
    }

    void handleRnAction(RnActionReporter.RnActionData data) {
        rnActionReporter.reportRnAction(data);
    }

    /**
     * 事件时间（毫秒）：正值为方法数据的时间戳，负值为页面或 RN 传来的时间取反
     */
    long toEventTime(long time) {
        // Example: -1500 and 1500 both give 1500.
        return time < 0 ? -time : time;
    }

    void addEvent(EventBean eventBean) {
        synchronized (events) {
            if (events.size() >= MAX_EVENTS) {
                events.remove(0);
            }
            events.add(eventBean);
        }
    }

    private void post(int what, Object obj) {
        Handler h = handler;
        // Reads the field once, so a concurrent release cannot null it between the check and the
        // send; null payloads are dropped.
        if (h != null && obj != null && ThreadManager.getInstance().canPost(THREAD_NAME, h)) {
            h.obtainMessage(what, obj).sendToTarget();
        }
    }
}
