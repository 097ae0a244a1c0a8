package com.welvilio.sdk.method;

/**
 * Has a single method, so a lambda can receive each MethodData.
 */
public interface MethodDataListener {
    /**
     * 接收到方法回调数据
     *
     * @param methodData 方法
     */
    void onMethodData(MethodData methodData);
}
