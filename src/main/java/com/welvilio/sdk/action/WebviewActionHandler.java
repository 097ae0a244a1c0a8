/*
 * Turns webview messages into action events. The JSON payload is parsed with Gson into a
 * WebviewActionEvent, and reportEvent maps its fields onto an EventBean with source action 1 for
 * the action manager. Parse errors and any other Throwable are caught here, so a bad payload
 * yields no event and no exception reaches the caller.
 */
package com.welvilio.sdk.action;

import com.welvilio.sdk.agent.business.entity.ActionEventInfoBean;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.agent.engine.webview.entity.WebviewActionEvent;
import com.welvilio.sdk.bridge.WebviewMessage;
import com.google.gson.Gson;
import com.welvilio.sdk.runtime.AgentUtils;

/**
 * web 事件处理类
 */
public class WebviewActionHandler {

    private Gson gson;
    private static int maxRetry = 3;
    private ActionManager actionManager;

    WebviewActionHandler(ActionManager actionManager) {
        this.gson = new Gson();
        this.actionManager = actionManager;
    }

    final void onWebviewAction(WebviewMessage message) {
        try {
            if (message == null || message.getPayload() == null) {
                return;
            }

            WebviewActionEvent webviewEvent = gson.fromJson(message.getPayload(), WebviewActionEvent.class);
            if (webviewEvent == null) {
                return;
            }
            reportEvent(webviewEvent);
        } catch (Throwable e) {
            // malformed payloads are dropped
        }
    }

    private void reportEvent(WebviewActionEvent event) {
        if (event == null) {
            return;
        }

        EventBean eventBean = new EventBean();
        eventBean.mEventType = "action";
        // As with the other action sources, the event time is toEventTime of the negated
        // millisecond value, while the load time is toMillis of mLoadTime.
        eventBean.mEventTime = actionManager.toEventTime(-AgentUtils.toMillis(event.mEventTime));
        eventBean.mStateIndex = eventBean.getStateIndex();
        eventBean.uploadStateKey();

        ActionEventInfoBean actionEventInfoBean = new ActionEventInfoBean();
        actionEventInfoBean.mType = convertType(event.mType);
        actionEventInfoBean.mSourceAction = 1;
        actionEventInfoBean.mName = event.mName;
        actionEventInfoBean.mViewName = event.mViewName;
        // Info is set only when the payload had an info object. A missing part still prints inside
        // the text, e.g. "xpath=/div, outerHTML=null".
        if (event.mInfo != null) {
            actionEventInfoBean.mInfo = "xpath=" + event.mInfo.mXPath + ", outerHTML=" + event.mInfo.mOuterHtml;
        }
        actionEventInfoBean.isCustom = false;
        actionEventInfoBean.isSlow = false;
        actionEventInfoBean.mLoadTime = AgentUtils.toMillis(event.mLoadTime);
        eventBean.mEventInfo = actionEventInfoBean;

        actionManager.addEvent(eventBean);
    }

    private WebviewActionHandler() {
    }

    /**
     * Maps webview type 0 to 1 and type 1 to 4; any other value becomes 0.
     */
    private static int convertType(int type) {
        if (type == 0) {
            return 1;
        } else if (type == 1) {
            return 4;
        }
        return 0;
    }

}
