/*
 * Queues gesture, lifecycle, exception, frame, log, render and app-state events onto one named
 * background looper, where ViewEventHandler hands them to the timeline, recorder, tracker,
 * collector, data store and reporter. It also keeps a bounded, synchronized list of EventBean
 * records that callers add to and drain. Before events are handed out, negative (not yet
 * calibrated) times in that list are corrected. Messages are posted only after initHandler has
 * built the handler, and only when ThreadManager's check allows it. reset empties the list and
 * flushes or restarts every component.
 */
package com.welvilio.sdk.view;

import android.os.Handler;
import android.os.Looper;

import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.agent.business.entity.MethodInfoBean;
import com.welvilio.sdk.agent.business.entity.ThreadMethodInfoBean;
import com.welvilio.sdk.agent.business.entity.ViewEventInfoBean;
import com.welvilio.sdk.appstate.AppState;
import com.welvilio.sdk.core.SdkConfigHolder;
import com.welvilio.sdk.logging.LoggerFactory;
import com.welvilio.sdk.method.MethodData;
import com.welvilio.sdk.gesture.GestureEvent;
import com.welvilio.sdk.lifecycle.LifecycleEvent;
import com.welvilio.sdk.frame.FrameEvent;
import com.welvilio.sdk.base.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class ViewService {
    private static String threadName;
    private static int defaultLimit;
    private static int timeBound;
    static final int MSG_GESTURE = 1;
    static final int MSG_LIFECYCLE = 2;
    static final int MSG_EXCEPTION = 3;
    static final int MSG_FRAME = 4;
    static final int MSG_LOG = 5;
    static final int MSG_RENDER = 6;
    static final int MSG_APP_STATE = 7;
    /**
     * Cap for the events list; once it is reached, addEvent discards the oldest entry before
     * adding the new one.
     */
    private static final int MAX_EVENTS = 200;
    /**
     * Starts at 2000 until setThreshold replaces it; this class only stores it and hands it out.
     */
    private final AtomicInteger threshold = new AtomicInteger(2000);
    private final AtomicBoolean enabled = new AtomicBoolean(false);
    /**
     * Raised once for each negative timestamp resolveTimestamp returns. correctPendingTimes skips
     * its scan while this is zero and lowers it once for each bean time it corrects.
     */
    private final AtomicInteger pendingCount = new AtomicInteger(0);
    /**
     * The list is synchronized, but check-then-act steps such as size then remove, or copy then
     * clear, still lock on it explicitly.
     */
    private final List<EventBean> events = Collections.synchronizedList(new ArrayList());
    /**
     * ViewEventHandler reads these component fields directly on the looper thread.
     */
    final ViewCollector collector = new ViewCollector(this);
    final ViewTracker tracker = new ViewTracker(this);
    final ViewRecorder recorder = new ViewRecorder(this);
    final ViewDataStore dataStore = new ViewDataStore(this);
    final ViewReporter reporter = new ViewReporter(this);
    final ViewTimeline timeline = new ViewTimeline(this);
    private Handler handler;

    ViewService() {
    }

    final void sendAction(GestureEvent event) {
        sendMessage(MSG_GESTURE, event);
    }

    final void sendLifecycle(LifecycleEvent event) {
        sendMessage(MSG_LIFECYCLE, event);
    }

    final void sendException(MethodData data) {
        sendMessage(MSG_EXCEPTION, data);
    }

    final void sendFrame(FrameEvent event) {
        sendMessage(MSG_FRAME, event);
    }

    final void sendAppState(AppState state) {
        sendMessage(MSG_APP_STATE, state);
    }


    /**
     * sets isCrash and gives the entry a fresh random event id, while sendLogPlain leaves both at
     * their defaults.
     */
    final void sendLog(String key, String value) {
        sendMessage(MSG_LOG, createLogEntry(true, key, value));
    }

    final void sendLogPlain(String key, String value) {
        sendMessage(MSG_LOG, createLogEntry(false, key, value));
    }


    /**
     * The wall-clock time comes from resolveTimestamp(0), so a negative, uncalibrated time raises
     * pendingCount here. The boot-relative time is taken from SdkConfigHolder.
     */
    private ViewDataStore.ViewEventEntry createLogEntry(boolean hasEventId, String event, String tags) {
        ViewDataStore.ViewEventEntry entry = new ViewDataStore.ViewEventEntry();
        if (hasEventId) {
            entry.isCrash = hasEventId;
            entry.eventId = UUID.randomUUID().toString();
        }
        entry.elapsedRealtime = SdkConfigHolder.getElapsedRealtime();
        entry.timestamp = resolveTimestamp(0L);
        entry.key = event;
        entry.value = tags;
        return entry;
    }

    /**
     * Bundles the render metrics into one object, logs it at debug level and queues it for the
     * reporter.
     */
    final void sendRenderData(long pixels, String sessionId, int frameRate, int jankFrames, String uid, String gid) {
        ViewReporter.ViewRenderData data = new ViewReporter.ViewRenderData(pixels, sessionId, frameRate, jankFrames, uid, gid);
        LoggerFactory.getLogger().debug("ViewService reporView RnData : %s", data.toString());
        sendMessage(MSG_RENDER, data);
    }

    /**
     * Any exception while posting, such as calling obtainMessage before initHandler has set the
     * handler, is swallowed, so senders never see a failure and the message is lost.
     */
    private void sendMessage(int what, Object obj) {
        try {
            if (ThreadManager.getInstance().canPost(threadName, this.handler)) {
                this.handler.obtainMessage(what, obj).sendToTarget();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Null beans are ignored. With 200 entries held, adding one more removes index 0 first, so the
     * list keeps the newest 200 in insertion order.
     */
    final void addEvent(EventBean bean) {
        if (bean == null) {
            return;
        }
        synchronized (this.events) {
            if (this.events.size() >= MAX_EVENTS) {
                this.events.remove(0);
            }
            this.events.add(bean);
        }
    }


    /**
     * Copy and clear happen under the list lock, so no addEvent can land between them. With
     * needFlush, the four components are told about a crash first. Pending times are then
     * corrected so the returned copy carries fixed values.
     */
    final List<EventBean> drainEvents(boolean needFlush) {
        synchronized (this.events) {
            if (needFlush) {

                onCrash();
            }

            correctPendingTimes();
            ArrayList<EventBean> events = new ArrayList(this.events);
            clearEvents();
            return events;
        }
    }

    /**
     * A zero argument means "now", read from SdkConfigHolder. A non-negative result starts a
     * correction pass over the stored events.
     */
    final long resolveTimestamp(long timestamp) {
        if (timestamp == 0L) {
            timestamp = SdkConfigHolder.getTimestamp();
        }
        // A negative timestamp is not yet calibrated; count it so it can be corrected later.
        if (timestamp < 0L)
            this.pendingCount.incrementAndGet();
        else {

            correctPendingTimes();
        }
        return timestamp;
    }
    private void correctPendingTimes() {
        // Unlocked early exit that skips the scan when nothing is stored or nothing is pending.
        if ((this.events.isEmpty()) || (this.pendingCount.get() <= 0)) {
            return;
        }
        synchronized (this.events) {
            EventBean bean;
            ViewEventInfoBean viewEvent;
            for (int i = 0; i < this.events.size(); i++) {
                bean = (EventBean) this.events.get(i);
                // The cast expects every stored bean's mEventInfo to be a ViewEventInfoBean or
                // null.
                viewEvent = (ViewEventInfoBean) bean.mEventInfo;

                // Each corrected event time lowers pendingCount by one. For example, two stored
                // beans with negative times and a count of 2 leave the count at 0 after one pass.
                if (bean.mEventTime < 0L) {
                    this.pendingCount.decrementAndGet();
                    bean.correctEventTime(SdkConfigHolder.correctTime(bean.mEventTime));
                }
                if ((viewEvent != null) && (viewEvent.mThreadMethodInfo != null)) {
                    Iterator threadMethod = viewEvent.mThreadMethodInfo.iterator();
                    while (threadMethod.hasNext()) {
                        ThreadMethodInfoBean threadMethodInfo = (ThreadMethodInfoBean) threadMethod.next();
                        for (MethodInfoBean methodInfo : threadMethodInfo.mMethodInfo) {
                            // A method's times are corrected when its start is zero or negative,
                            // and its end is corrected along with it whatever its sign. These
                            // corrections do not change pendingCount.
                            if (methodInfo.mStartTimeUs <= 0L) {
                                methodInfo.mStartTimeUs = SdkConfigHolder.correctTime(methodInfo.mStartTimeUs);
                                methodInfo.mEndTimeUs = SdkConfigHolder.correctTime(methodInfo.mEndTimeUs);
                            }
                        }
                    }
                }
            }
        }
    }

    final void setThreshold(int value) {
        this.threshold.set(value);
    }

    final int getThreshold() {
        return this.threshold.get();
    }

    final void setEnabled(boolean value) {
        this.enabled.set(value);
    }

    final boolean isEnabled() {
        return this.enabled.get();
    }

    /**
     * The handler is bound to the looper that ThreadManager returns for the view thread name, so
     * every dispatch runs on that one thread.
     */
    final void initHandler() {
        Looper looper = ThreadManager.getInstance().getLooper(threadName);
        this.handler = new ViewEventHandler(this, looper);
    }

    /**
     * Calls the four gesture consumers in the same order ViewEventHandler uses for MSG_GESTURE.
     */
    private void dispatchAction(GestureEvent event) {
        this.timeline.handleAction(event);
        this.recorder.handleAction(event);
        this.tracker.handleAction(event);
        this.collector.handleAction(event);
    }

    private void dispatchLifecycle(LifecycleEvent event) {
        this.timeline.handleLifecycle(event);
        this.tracker.handleLifecycle(event);
    }


    private void dispatchException(MethodData data) {
        this.timeline.handleException(data);
    }


    private void dispatchFrame(FrameEvent event) {
        this.recorder.handleFrame(event);
    }

    private void dispatchLog(ViewDataStore.ViewEventEntry entry) {
        this.dataStore.addEntry(entry);
    }

    private void dispatchRender(ViewReporter.ViewRenderData data) {
        this.reporter.handleRender(data);
    }

    /**
     * Reads one boot-relative time and one wall-clock time and passes the same pair to all four
     * components, so they record one shared crash moment. It runs inside drainEvents' lock, where
     * resolveTimestamp can start a correction pass.
     */
    private void onCrash() {
        long elapsedRealtime = SdkConfigHolder.getElapsedRealtime();
        long timestamp = resolveTimestamp(0L);
        LoggerFactory.getLogger().info("ViewService ViewEvent happen Crash timeStamp is %s, elapsedRealtime is %s.", timestamp, elapsedRealtime);
        this.timeline.markCrash(elapsedRealtime, timestamp);
        this.recorder.markCrash(elapsedRealtime, timestamp);
        this.tracker.markCrash(elapsedRealtime, timestamp);
        this.collector.markCrash(elapsedRealtime, timestamp);
    }
    private void dispatchAppState(AppState appState) {
        this.reporter.handleAppState(appState);
    }

    final ViewTimeline getTimeline() {
        return this.timeline;
    }

    /**
     * Unlocked empty check that avoids taking the lock when nothing is stored.
     */
    private void clearEvents() {
        if (this.events.isEmpty()) {
            return;
        }
        synchronized (this.events) {
            this.events.clear();
        }
    }

    /**
     * Clears the stored events and flushes five components, while the timeline is restarted rather
     * than flushed.
     */
    final void reset() {
        clearEvents();
        this.collector.flush();
        this.tracker.flush();
        this.recorder.flush();
        this.dataStore.flush();
        this.timeline.start();
        this.reporter.flush();
    }

    /**
     * Sets the thread name that initHandler and sendMessage pass to ThreadManager.
     */
    static
    {
        threadName = "BR-View-Thread";
        defaultLimit = 999;
        timeBound = 10000000;
    }
}
