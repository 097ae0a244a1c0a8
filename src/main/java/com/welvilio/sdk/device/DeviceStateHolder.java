/*
 * Holds a DeviceStateInfoBean with a manual reference count: retain() adds one and release()
 * subtracts one and returns the new count. Nothing clamps the count, so unbalanced releases make
 * it negative.
 */
package com.welvilio.sdk.device;

import com.welvilio.sdk.agent.business.entity.DeviceStateInfoBean;

@SuppressWarnings({ "TryFinallyCanBeTryWithResources", "unused" })
public class DeviceStateHolder {
    private DeviceStateInfoBean bean;
    private int refCount = 0;
    private static int instanceCount = 1;
    
    // The count starts at 0, so one retain() followed by one release() returns 0.
    DeviceStateHolder(DeviceStateInfoBean bean)
    {
        this.bean = bean;
    }
    
    public final void setBean(DeviceStateInfoBean bean) {
        this.bean = bean;
    }
    
    public final DeviceStateInfoBean getBean() {
        return bean;
    }
    
    final void retain() {
        refCount++;
    }
    
    final int release() {
        return --refCount;
    }
    
    private int releaseBy(int n) {
        refCount = refCount - n;
        return refCount;
    }
    
    private DeviceStateHolder() {
    }
}
