/*
 * Pairs the start and end records of a traced method into single action events. track stores a
 * start record (status 0) under a key built from view name, method name and parameter value. When
 * the matching end record (status 1) arrives, it removes the start and reports one event timed by
 * the gap between the two records. flush reports every pending start against a given end time,
 * while clear drops them without reporting. Every change to the pending map is made under that
 * map's lock, so an end cannot slip in between a start's lookup and its insert.
 */
package com.welvilio.sdk.action;

import com.welvilio.sdk.agent.business.entity.ActionEventInfoBean;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.method.MethodData;
import com.welvilio.sdk.runtime.AgentUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActionCache {

    private static int maxCacheSize = 256;
    private static int minCacheSize = 1;
    private static int batchSize = maxCacheSize / 2;

    private ActionManager actionManager;
    private Map<String, MethodData> pendingActions;

    public ActionCache(ActionManager actionManager) {
        this.actionManager = actionManager;
        this.pendingActions = new ConcurrentHashMap<>();
    }

    /**
     * Only the first start for a key is kept, so a repeated start before its end does not reset
     * the measurement. Records with any status other than 0 or 1 are ignored.
     */
    public final void track(MethodData methodData) {
        if (methodData.getMethodStatus() == 0) {
            String key = getActionKey(methodData);
            if (key == null) {
                return;
            }
            synchronized (pendingActions) {
                if (!pendingActions.containsKey(key)) {
                    pendingActions.put(key, methodData);
                }
            }

        } else if (methodData.getMethodStatus() == 1) {
            synchronized (pendingActions) {
                String key = getActionKey(methodData);
                if (key == null) {
                    return;
                }
                MethodData startData = pendingActions.get(key);
                // An end with no stored start produces no event, for example after clear or flush
                // has emptied the map.
                if (startData == null) {
                    return;
                }
                pendingActions.remove(key);
                reportAction(startData, methodData.getMethodTime());
            }
        }

    }

    private void reportAction(
        MethodData methodData,
        long endTime
    ) {
        if (methodData == null) {
            return;
        }

        EventBean eventBean = new EventBean();
        eventBean.mEventType = "action";
        // The event time comes from the start's timestamp, but the load time uses endTime minus
        // the start's method time: method times 1000 and 4000 give AgentUtils.toMillis(3000).
        eventBean.mEventTime = actionManager.toEventTime(methodData.getMethodTimeStamp());
        eventBean.mStateIndex = eventBean.getStateIndex();
        eventBean.uploadStateKey();

        ActionEventInfoBean eventInfoBean = new ActionEventInfoBean();
        eventInfoBean.mType = 1;
        eventInfoBean.mSourceAction = 0;
        eventInfoBean.mName = methodData.getTag();
        eventInfoBean.mViewName = methodData.getViewName();
        eventInfoBean.mInfo = combineInfo(methodData.getExtraMessage(), methodData.getViewId());
        eventInfoBean.isCustom = false;
        eventInfoBean.isSlow = false;
        eventInfoBean.mLoadTime = AgentUtils.toMillis(endTime - methodData.getMethodTime());
        eventBean.mEventInfo = eventInfoBean;

        actionManager.addEvent(eventBean);
    }

    /**
     * Wraps whichever parts exist in parentheses: ("tap","v1") gives "(tap,v1)", ("tap",null)
     * gives "(tap)", (null,"v1") gives "(v1)", and both null return null.
     */
    private static String combineInfo(String extra, String viewId) {
        String info = null;
        try {
            if (extra != null) {
                info = "(" + extra;
            }
            if (extra != null && viewId != null) {
                info = info + "," + viewId + ")";
            } else if (extra != null) {
                info = info + ")";
            } else if (extra == null && viewId != null) {
                info = "(" + viewId + ")";
            }
        } catch (Exception e) {
            // ignore
        }
        return info;
    }

    /**
     * A start and an end match when this concatenation of view name, method name and parameter
     * value is equal; no separator is inserted between the parts.
     */
    private String getActionKey(MethodData methodData) {
        return methodData.getViewName()
                + methodData.getMethodName()
                + methodData.getParamValue();
    }

    /**
     * Each pending start is removed and reported with the given time as its end, leaving the map
     * empty. The unlocked isEmpty check only lets the method skip the lock when nothing is
     * pending.
     */
    public final void flush(long time) {
        if (pendingActions.isEmpty()) {
            return;
        }
        synchronized (pendingActions) {
            Iterator<Map.Entry<String, MethodData>> iterator = pendingActions.entrySet().iterator();
            while (iterator.hasNext()) {
                MethodData value = iterator.next().getValue();
                iterator.remove();
                reportAction(value, time);
            }
        }
    }

    public final void clear() {
        synchronized (pendingActions) {
            pendingActions.clear();
        }
    }

    private ActionCache() {
    }

}
