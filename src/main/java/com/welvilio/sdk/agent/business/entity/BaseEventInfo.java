/*
 * Defines the lowercase string tags that label each kind of collected event, from user actions and
 * network calls to crashes, ANRs and lag. It holds only static constants, so subclasses such as
 * the custom event and log beans inherit the tags without adding anything to their Gson output,
 * because Gson skips static fields by default.
 */
package com.welvilio.sdk.agent.business.entity;

public class BaseEventInfo {
    //action
    public static final String EVENT_TYPE_ACTION = "action";
    //network
    public static final String EVENT_TYPE_NETWORK = "network";
    //h5
    public static final String EVENT_TYPE_H5 = "h5";
    //view
    public static final String EVENT_TYPE_VIEW = "view";
    //launch
    public static final String EVENT_TYPE_LAUNCH = "launch";
    //customLog 记录日志
    public static final String EVENT_TYPE_CUSTOMLOG = "customlog";
    //customEvent 自定义事件
    public static final String EVENT_TYPE_CUSTOMEVENT = "customevent";

    //custommetric 自定义指标
    public static final String EVENT_TYPE_CUSTOMMETRIC = "custommetric";

    //crash
    public static final String EVENT_TYPE_CRASH = "crash";
    //anr
    public static final String EVENT_TYPE_ANR = "anr";
    //jserror
    public static final String EVENT_TYPE_JSERROR = "jserror";
    //statechange
    public static final String EVENT_TYPE_STATECHANGE = "statechange";
    //lag
    public static final String EVENT_TYPE_LAG = "lag";

    /**
     * Multiword tags are joined with no separator, so route change becomes routechange.
     */
    public static final String EVENT_TYPE_ROUTE_CHANGE = "routechange";

    public static final String EVENT_TYPE_SPEED_TEST = "speedtest";


}
