/*
 * Counts frames for about one second after a click starts on the main thread. The click record
 * arrives through ServiceRegistry, opens a window and asks Choreographer for frame callbacks. Each
 * frame time goes to the handler on the frame thread. There onFrame measures the gap from the
 * previous frame and counts lag frames. Once the window has passed, it sends a FrameEvent to
 * ViewMonitor and resets the counters. The volatile tracking flag is shared by the main thread and
 * stop, and lag events collect in a synchronized list that collectEvents drains.
 */
package com.welvilio.sdk.frame;

import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;

import com.welvilio.sdk.agent.business.entity.BaseEventInfo;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.agent.business.entity.LagEventInfoBean;
import com.welvilio.sdk.appstate.AppStateEngine;
import com.welvilio.sdk.base.BaseModule;
import com.welvilio.sdk.base.ThreadManager;
import com.welvilio.sdk.core.AgentCore;
import com.welvilio.sdk.core.SdkConfigHolder;
import com.welvilio.sdk.method.MethodData;
import com.welvilio.sdk.method.MethodDataListener;
import com.welvilio.sdk.method.ServiceRegistry;
import com.welvilio.sdk.view.ViewMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * 帧模块：一次点击后的一秒内由 Choreographer 逐帧回调（ChoreographerFrameCallback），
 * 帧在 "BR-Frame-Thread"（FrameHandler）上统计；帧间隔超过卡顿阈值记为 lag 事件，
 * 一秒结束时帧数、卡顿帧数与最长帧间隔交给页面模块
 */
public final class FrameTracker extends BaseModule implements FrameListener, MethodDataListener {
    private static final String THREAD_NAME = "BR-Frame-Thread";
    /**
     * One second in nanoseconds, the length of a window in both postFrame and onFrame.
     */
    private static final long WINDOW_NANOS = 1_000_000_000L;
    /**
     * A frame gap of this many milliseconds or more counts as a lag frame and produces a lag
     * event.
     */
    private static final long LAG_THRESHOLD_MS = 700L;
    private final ChoreographerFrameCallback callback = new ChoreographerFrameCallback(this);
    private final List<EventBean> events = new ArrayList<>();
    private FrameHandler handler;
    private volatile boolean tracking;
    /**
     * Written and read on the main thread, by onMethodData and postFrame.
     */
    private long windowStartNanos;
    // 以下只在 BR-Frame-Thread 上读写
    private long windowStart;
    private long lastFrameNanos;
    private int frames;
    private int lagFrames;
    private long maxFrameMs;

    public FrameTracker(AgentCore agentCore) {
        super(agentCore);
    }

    @Override
    public boolean start() {
        if (started) {
            logModuleState("FrameTracker", ModuleState.ALREADY_STARTED);
            return false;
        }
        handler = new FrameHandler(this, ThreadManager.getInstance().startThread(THREAD_NAME));
        ServiceRegistry.getInstance().registerService(this);
        started = true;
        logModuleState("FrameTracker", ModuleState.STARTED);
        return true;
    }

    @Override
    public boolean stop() {
        if (!started) {
            return false;
        }
        ServiceRegistry.getInstance().unRegisterService(this);
        // Cleared first, so postFrame stops posting frames and stops re-arming the callback.
        tracking = false;
        handler.obtainMessage(2, Boolean.TRUE).sendToTarget();
        started = false;
        logModuleState("FrameTracker", ModuleState.STOPPED);
        return true;
    }

    /** 点击开始（在主线程上）：开始一秒的逐帧统计 */
    @Override
    public void onMethodData(MethodData methodData) {
        // Only a click start (type 5, status 0) on the main thread opens a window, and a click
        // while a window is open is ignored, so windows never overlap.
        if (methodData.getMethodType() != 5 || methodData.getMethodStatus() != 0 || tracking
                || Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        tracking = true;
        windowStartNanos = SystemClock.uptimeMillis() * 1_000_000L; // the clock of the frame times
        handler.obtainMessage(1, windowStartNanos).sendToTarget();
        Choreographer.getInstance().postFrameCallback(callback);
    }

    /** 主线程上的一帧：交给统计线程，一秒未满就等下一帧 */
    void postFrame(long frameTimeNanos, long delayMillis) {
        if (!tracking) {
            return;
        }
        handler.obtainMessage(0, frameTimeNanos).sendToTarget();
        // Re-arms the callback while the frame is within one second of the click. The first frame
        // at or past that point is still posted and then ends tracking: frames at 0.98 s and 1.01
        // s after the click are both posted, and only the second stops the loop.
        if (frameTimeNanos - windowStartNanos < WINDOW_NANOS) {
            Choreographer.getInstance().postFrameCallbackDelayed(callback, delayMillis);
        } else {
            tracking = false;
        }
    }

    /**
     * The window start and the previous-frame time both begin at the click time, so the first
     * frame's gap is measured from the click.
     */
    void startWindow(Long startNanos) {
        reset();
        windowStart = startNanos;
        lastFrameNanos = startNanos;
    }

    @Override
    public void onFrame(long doFrameTime) {
        // Gap in whole milliseconds, truncated: a gap of 16,600,000 ns counts as 16 ms.
        long frameMs = (doFrameTime - lastFrameNanos) / 1_000_000L;
        lastFrameNanos = doFrameTime;
        frames++;
        maxFrameMs = Math.max(maxFrameMs, frameMs);
        if (frameMs >= LAG_THRESHOLD_MS) {
            lagFrames++;
            addLagEvent(frameMs);
        }
        // The window closes on the first frame at least one second after windowStart. The summary
        // is sent only when ViewMonitor exists.
        if (doFrameTime - windowStart >= WINDOW_NANOS) {
            ViewMonitor viewMonitor = agentCore.getViewMonitor();
            if (viewMonitor != null) {
                viewMonitor.onFrame(new FrameEvent(SdkConfigHolder.getElapsedRealtime(), frames, lagFrames, maxFrameMs));
            }
            reset();
        }
    }

    /**
     * Clears only the counters; startWindow sets windowStart and lastFrameNanos.
     */
    void reset() {
        frames = 0;
        lagFrames = 0;
        maxFrameMs = 0L;
    }

    private void addLagEvent(long frameMs) {
        LagEventInfoBean info = new LagEventInfoBean();
        info.mViewName = AppStateEngine.getInstance().getActivityName();
        info.mLagTime = frameMs;
        EventBean bean = new EventBean();
        bean.mEventType = BaseEventInfo.EVENT_TYPE_LAG;
        bean.mEventTime = SdkConfigHolder.getTimestamp();
        bean.mStateIndex = bean.getStateIndex();
        bean.uploadStateKey();
        bean.mEventInfo = info;
        // Locked because lag events are added on the frame thread, while collectEvents may be
        // called from another thread.
        synchronized (events) {
            events.add(bean);
        }
    }

    /** 取出已记下的 lag 事件 */
    public List<EventBean> collectEvents() {
        synchronized (events) {
            // Copies and clears under one lock, so each event is returned by exactly one call.
            List<EventBean> drained = new ArrayList<>(events);
            events.clear();
            return drained;
        }
    }
}
