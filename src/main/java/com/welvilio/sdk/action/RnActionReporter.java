/*
 * Builds action events from RnActionData records and gives them to the action manager. Each event
 * is an EventBean of type "action" carrying an ActionEventInfoBean with source action 2. The
 * record's type, name, view name and info are copied as given. The private reportRnActionData
 * builds exactly the same event as reportRnAction.
 */
package com.welvilio.sdk.action;

import com.welvilio.sdk.agent.business.entity.ActionEventInfoBean;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.runtime.AgentUtils;

public class RnActionReporter {
    private static int typeClick = 1;
    private static int typeInput = 2;
    private static int typeScroll = 3;
    private static int typeSwipe = 4;

    private ActionManager actionManager;

    RnActionReporter(ActionManager actionManager){
        this.actionManager = actionManager;
    }

    private void reportRnActionData(
            RnActionData rnActionData
    ) {
        EventBean eventBean = new EventBean();
        eventBean.mEventType = "action";
        eventBean.mEventTime = actionManager.toEventTime(-AgentUtils.toMillis(rnActionData.timeMs));
        eventBean.mStateIndex = eventBean.getStateIndex();
        eventBean.uploadStateKey();

        ActionEventInfoBean eventInfoBean = new ActionEventInfoBean();
        eventInfoBean.mType = rnActionData.type;
        eventInfoBean.mSourceAction = 2;
        eventInfoBean.mName = rnActionData.name;
        eventInfoBean.mViewName = rnActionData.viewName;
        eventInfoBean.mInfo = rnActionData.info;
        eventInfoBean.isCustom = false;
        eventInfoBean.isSlow = false;
        eventInfoBean.mLoadTime = AgentUtils.toMillis(rnActionData.loadTime);
        eventBean.mEventInfo = eventInfoBean;

        actionManager.addEvent(eventBean);
    }

    /**
     * The event time comes from toEventTime applied to the negated AgentUtils.toMillis of timeMs,
     * and the load time is toMillis of loadTime. isCustom and isSlow are always false.
     */
    final void reportRnAction(
            RnActionData rnActionData
    ) {
        EventBean eventBean = new EventBean();
        eventBean.mEventType = "action";
        eventBean.mEventTime = actionManager.toEventTime(-AgentUtils.toMillis(rnActionData.timeMs));
        // The bean's own state index is stored in mStateIndex before uploadStateKey is called.
        eventBean.mStateIndex = eventBean.getStateIndex();
        eventBean.uploadStateKey();

        ActionEventInfoBean eventInfoBean = new ActionEventInfoBean();
        eventInfoBean.mType = rnActionData.type;
        eventInfoBean.mSourceAction = 2;
        eventInfoBean.mName = rnActionData.name;
        eventInfoBean.mViewName = rnActionData.viewName;
        eventInfoBean.mInfo = rnActionData.info;
        eventInfoBean.isCustom = false;
        eventInfoBean.isSlow = false;
        eventInfoBean.mLoadTime = AgentUtils.toMillis(rnActionData.loadTime);
        eventBean.mEventInfo = eventInfoBean;

        actionManager.addEvent(eventBean);
    }

    private RnActionReporter() {
    }

    /**
     * Value holder that the handler receives under message code 3. type is private but still
     * readable by the enclosing reporter, since Java lets an outer class read a nested class's
     * private fields.
     */
    static final class RnActionData {
        private int type;
        long timeMs;
        String name;
        String viewName;
        String info;
        int loadTime;

        /**
         * The argument order is timeMs, type, name, info, viewName, loadTime, matching
         * ActionMonitor.addRnAction, so info comes before viewName.
         */
        RnActionData(long timeMs,
                            int type,
                            String name,
                            String info,
                            String viewName,
                            int loadTime) {
            this.timeMs = timeMs;
            this.type = type;
            this.name = name;
            this.info = info;
            this.viewName = viewName;
            this.loadTime = loadTime;
        }

        /**
         * The string fields are wrapped in quotes, so an empty value shows as '' and a null one as
         * 'null'.
         */
        @Override
        public String toString() {
            return "RNActionData{" +
                    "timeMs=" + timeMs +
                    ", type=" + type +
                    ", name='" + name + '\'' +
                    ", info='" + info + '\'' +
                    ", viewName='" + viewName + '\'' +
                    ", loadTime=" + loadTime +
                    '}';
        }
    }
}
