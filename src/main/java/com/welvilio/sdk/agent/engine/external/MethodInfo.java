/*
 * Turns instrumented call sites into MethodData records and sends each one through ServiceRegistry
 * to every registered listener. A click handler makes a type 5 start record on entry and pushes it
 * onto a per-thread stack. On exit it makes an end record that copies the view details of the
 * start it pops. Traced calls such as network requests make start and end records of the caller's
 * own type, and plain methods make type 6 pairs. newRecord stamps every record with timing and
 * thread data, and dispatch swallows any listener failure.
 */
package com.welvilio.sdk.agent.engine.external;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.welvilio.sdk.method.MethodData;
import com.welvilio.sdk.method.ServiceRegistry;

import java.util.ArrayDeque;

/**
 * 方法埋点：点击事件（type 5，status 0 开始 / 1 结束）与普通方法（type 6）的记录，交给 ServiceRegistry 分发
 */
public final class MethodInfo {

    /**
     * Per-thread stack of open click starts, so a click end pairs only with a start on the same
     * thread. push and poll both work at the head, so nested handlers unwind in LIFO order.
     */
    private static final ThreadLocal<ArrayDeque<MethodData>> CLICKS = new ThreadLocal<ArrayDeque<MethodData>>() {
        @Override
        protected ArrayDeque<MethodData> initialValue() {
            return new ArrayDeque<>();
        }
    };

    private MethodInfo() {
    }

    /**
     * @param owner 处理点击的类（Class）或对象
     */
    public static void onClickEventEnter(View view, Object owner) {
        MethodData start = newRecord(5, 0);
        start.setMethodName("onClick");
        if (owner != null) {
            start.setViewName(owner instanceof Class ? ((Class<?>) owner).getName() : owner.getClass().getName());
        }
        if (view != null) {
            start.setViewId(resourceName(view));
            start.setTag(view instanceof TextView ? String.valueOf(((TextView) view).getText())
                    : view.getClass().getSimpleName());
            // The identity hash ties the start and end records of one view's click together, since
            // the end copies it.
            start.setParamValue(String.valueOf(System.identityHashCode(view)));
        }
        // The start is pushed even when view and owner are null, so each enter leaves one entry
        // for onClickEventEnd to pop.
        CLICKS.get().push(start);
        dispatch(start);
    }

    public static void onClickEventEnd() {
        // An end with no matching enter on this thread finds an empty stack, gets null and
        // dispatches nothing.
        MethodData start = CLICKS.get().poll();
        if (start == null) {
            return;
        }
        MethodData end = newRecord(5, 1);
        end.setMethodName(start.getMethodName());
        end.setViewName(start.getViewName());
        end.setViewId(start.getViewId());
        end.setTag(start.getTag());
        end.setParamValue(start.getParamValue());
        dispatch(end);
    }

    /**
     * 被追踪方法开始（如网络请求）：cls 为所在类，name 为方法或地址，desc 为描述
     */
    public static void beforeMethod(Context context, String cls, int type, String name, String desc) {
        dispatch(tracedMethod(cls, type, name, desc, 0));
    }

    /**
     * 被追踪方法结束
     */
    public static void afterMethod(Context context, String cls, int type, String name, String desc) {
        dispatch(tracedMethod(cls, type, name, desc, 1));
    }

    private static MethodData tracedMethod(String cls, int type, String name, String desc, int status) {
        MethodData data = newRecord(type, status);
        data.setActivityName(cls);
        data.setMethodName(name);
        data.setParam(desc);
        return data;
    }

    static MethodData newRecord(int type, int status) {
        MethodData data = new MethodData();
        data.setMethodType(type);
        data.setMethodStatus(status);
        // methodTime is time since boot in microseconds (nanos / 1000), steady enough for
        // durations. methodTimeStamp is wall-clock milliseconds.
        data.setMethodTime(SystemClock.elapsedRealtimeNanos() / 1000L);
        data.setMethodTimeStamp(System.currentTimeMillis());
        Thread thread = Thread.currentThread();
        data.setThreadId(String.valueOf(thread.getId()));
        data.setThreadName(thread.getName());
        // True only when the calling thread's looper is the main looper; a thread with no looper
        // gets null and so false.
        data.setMain(Looper.myLooper() == Looper.getMainLooper());
        return data;
    }

    /**
     * 普通方法（type 6）开始
     */
    static MethodData enterMethod(String method) {
        MethodData start = newRecord(6, 0);
        start.setMethodName(method);
        dispatch(start);
        // The start record is returned so the caller can pass it back to exitMethod, which reuses
        // only its method name.
        return start;
    }

    /**
     * 普通方法（type 6）结束
     */
    static void exitMethod(MethodData start) {
        MethodData end = newRecord(6, 1);
        end.setMethodName(start.getMethodName());
        dispatch(end);
    }

    static void dispatch(MethodData data) {
        try {
            // Listeners run synchronously on the calling thread, so their cost is paid inside the
            // instrumented method.
            ServiceRegistry.getInstance().notifyService(data);
        } catch (Throwable ignored) {
            // the agent never breaks the app
        }
    }

    private static String resourceName(View view) {
        int id = view.getId();
        if (id == View.NO_ID) {
            return null;
        }
        try {
            // getResourceEntryName throws for an id with no resource entry, so the id falls back
            // to hex, e.g. 0x7f0a0012.
            return view.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return "0x" + Integer.toHexString(id);
        }
    }
}
