/*
 * Abstract serializable record of one method event: the activity, fragment and method it belongs
 * to, a type and status code, a duration and a timestamp, and the thread id, name and main flag.
 * Subclasses fill it through the final setters and read it back through the final getters.
 * getDataKey joins these fields into one lookup string.
 */
package com.welvilio.sdk.core;

import com.welvilio.sdk.logging.LoggerFactory;
import java.io.Serializable;

public abstract class DataRecord implements Serializable {

    //方法执行状态，正常
    private static int STATUS_NORMAL = 0;

    //方法执行状态，异常
    private static int STATUS_ERROR = 1;


    //方法类型，生命周期开始
    private static int TYPE_LIFECYCLE_START = 0;

    //方法类型，生命周期结束
    private static int TYPE_LIFECYCLE_END = 1;

    //方法类作用域开始
    private static int TYPE_SCOPE_START = 2;

    //方法类作用域结束
    private static int TYPE_SCOPE_END = 3;

    //监听事件开始
    private static int TYPE_LISTENER_START = 4;

    //监听事件结束
    private static int TYPE_LISTENER_END = 5;

    //普通方法
    private static int TYPE_PLAIN_METHOD = 6;

    //60ms方法执行状态，正常
    private static int STATUS_60MS_NORMAL = 0;

    //60ms方法执行状态，异常
    private static int STATUS_60MS_ERROR = 1;

    protected String activityName;

    protected String fragmentName;

    protected String methodName;

    /**
     * Compared with TYPE_PLAIN_METHOD (6) in getDataKey; any other value selects the concatenated
     * key.
     */
    protected int methodType;

    protected int methodStatus;

    protected long methodTime;

    protected long methodTimeStamp;

    protected String threadId;

    protected String threadName;

    protected boolean isMain;

    public final String getActivityName() {
        return activityName;
    }

    public final void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public final String getFragmentName() {
        return fragmentName;
    }

    public final void setFragmentName(String fragmentName) {
        this.fragmentName = fragmentName;
    }

    public final String getMethodName() {
        return methodName;
    }

    public final void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public final int getMethodType() {
        return methodType;
    }

    public final void setMethodType(int methodType) {
        this.methodType = methodType;
    }

    public final int getMethodStatus() {
        return methodStatus;
    }

    public final void setMethodStatus(int methodStatus) {
        this.methodStatus = methodStatus;
    }

    public final long getMethodTime() {
        return methodTime;
    }

    public final void setMethodTime(long methodTime) {
        this.methodTime = methodTime;
    }

    public final String getThreadId() {
        return threadId;
    }

    public final void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public final String getThreadName() {
        return threadName;
    }

    public final void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public final boolean isMain() {
        return isMain;
    }

    public final void setMain(boolean main) {
        isMain = main;
    }

    public final long getMethodTimeStamp() {
        return methodTimeStamp;
    }

    public final void setMethodTimeStamp(long methodTimeStamp) {
        this.methodTimeStamp = methodTimeStamp;
    }

    /**
     * A plain method (type 6) returns methodName as is, which may be null. Any other type
     * concatenates activity, fragment, method and thread id with no separator. For example,
     * activity "Main", fragment null, method "onCreate" and thread "7" give "MainonCreate7".
     */
    public String getDataKey() {
        String key="";
        try{
            if(methodType == TYPE_PLAIN_METHOD){
                key = methodName;
            }else{
                // Each part is checked for null first, because += would otherwise append the text
                // "null" to the key.
                if (activityName != null) {
                    key = activityName;
                }
                if (fragmentName != null) {
                    key += fragmentName;
                }
                if (methodName != null) {
                    key += methodName;
                }
                if (threadId != null) {
                    key += threadId;
                }
            }
        }catch (Exception e){
            // On an exception the message is logged and the key built so far is returned, so the
            // caller gets a partial string instead of the exception.
            LoggerFactory.getLogger().error("IData getDataKey is error %s.", e.getMessage());
        }
        return key;
    }
}
