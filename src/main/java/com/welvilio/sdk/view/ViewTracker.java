package com.welvilio.sdk.view;

import com.welvilio.sdk.agent.business.entity.BaseEventInfo;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.agent.business.entity.MethodInfoBean;
import com.welvilio.sdk.agent.business.entity.ThreadMethodInfoBean;
import com.welvilio.sdk.agent.business.entity.ViewEventInfoBean;
import com.welvilio.sdk.gesture.GestureEvent;
import com.welvilio.sdk.lifecycle.LifecycleEvent;
import com.welvilio.sdk.logging.LoggerFactory;
import com.welvilio.sdk.method.MethodData;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面加载：从该页面的 onCreate 开始到 onResume 结束为加载耗时；超过阈值的慢页面成为 view 事件
 */
final class ViewTracker {
    private final ViewService service;
    /** 加载中的页面及其已结束的生命周期方法 */
    private final Map<String, ViewEventInfoBean> loading = new HashMap<>();
    private final Map<String, MethodData> methodStarts = new HashMap<>();
    private final Map<String, Long> pageStartUs = new HashMap<>();

    ViewTracker(ViewService service) {
        this.service = service;
    }

    void handleLifecycle(LifecycleEvent event) {
        MethodData data = event.data;
        String page = event.getPageName();
        // Page plus method name keeps the same method on different pages apart. A second start of
        // one pair before its end replaces the first.
        String key = page + "#" + data.getMethodName();
        if (event.isStart()) {
            // Only onCreate opens a load record. Methods of a page that is not loading are matched
            // but dropped at their end.
            if ("onCreate".equals(data.getMethodName())) {
                ViewEventInfoBean view = new ViewEventInfoBean();
                view.mName = page;
                view.mThreadMethodInfo.add(new ThreadMethodInfoBean());
                view.mThreadMethodInfo.get(0).mThreadName = data.getThreadName();
                // A new onCreate for a page still loading replaces its record and its start time.
                loading.put(page, view);
                pageStartUs.put(page, data.getMethodTime());
            }
            methodStarts.put(key, data);
            return;
        }
        MethodData start = methodStarts.remove(key);
        ViewEventInfoBean view = loading.get(page);
        // An end without a matching start, or for a page that is not loading, is ignored.
        if (start == null || view == null) {
            return;
        }
        MethodInfoBean method = new MethodInfoBean();
        method.mName = data.getMethodName();
        // The millisecond timestamp is turned into microseconds, and the elapsed microseconds are
        // added. For example, stamp 1000 ms, start 5,000 µs and end 8,000 µs give 1,000,000 and
        // 1,003,000 µs.
        method.mStartTimeUs = start.getMethodTimeStamp() * 1000L;
        method.mEndTimeUs = start.getMethodTimeStamp() * 1000L + data.getMethodTime() - start.getMethodTime();
        view.mThreadMethodInfo.get(0).mMethodInfo.add(method);
        if ("onResume".equals(data.getMethodName())) {
            loading.remove(page);
            // For example, onCreate starting at 2,000,000 µs and onResume ending at 4,500,000 µs
            // give 2500 ms.
            view.mLoadTime = (data.getMethodTime() - pageStartUs.remove(page)) / 1000L;
            // The threshold is inclusive, so a load equal to it counts as slow. Faster pages are
            // only logged.
            view.isSlow = view.mLoadTime >= service.getThreshold();
            LoggerFactory.getLogger().debug("page %s loaded in %d ms", page, view.mLoadTime);
            if (view.isSlow) {
                EventBean bean = new EventBean();
                bean.mEventType = BaseEventInfo.EVENT_TYPE_VIEW;
                bean.mEventTime = service.resolveTimestamp(0L);
                bean.mStateIndex = bean.getStateIndex();
                bean.uploadStateKey();
                bean.mEventInfo = view;
                service.addEvent(bean);
            }
        }
    }

    void handleAction(GestureEvent event) {
        // a tap while a page loads: the load is the user's wait, it stays as measured
    }

    /**
     * Pages still loading are dropped and produce no event, here and in flush.
     */
    void markCrash(long elapsedRealtime, long timestamp) {
        loading.clear();
        methodStarts.clear();
        pageStartUs.clear();
    }

    void flush() {
        loading.clear();
        methodStarts.clear();
        pageStartUs.clear();
    }
}
