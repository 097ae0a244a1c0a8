/*
 * Singleton registry that passes each MethodData to every MethodDataListener in the inherited
 * services collection, holding the inherited read lock.
 */
package com.welvilio.sdk.method;

/**
 * 方法数据的分发：埋点产生的 MethodData 交给所有登记的监听者
 */
public final class ServiceRegistry extends com.welvilio.sdk.core.ServiceRegistry<MethodData, MethodDataListener> {

    /**
     * Holder idiom: the instance is created on the first getInstance call, guarded by class
     * initialization.
     */
    static final class Holder {
        private static final ServiceRegistry INSTANCE = new ServiceRegistry();
    }

    public static ServiceRegistry getInstance() {
        return Holder.INSTANCE;
    }

    private ServiceRegistry() {
    }

    @Override
    public void notifyService(MethodData methodData) {
        // Listeners run in order on the caller's thread. An exception from one skips the rest and
        // propagates; MethodInfo.dispatch catches it.
        lock.readLock().lock();
        try {
            for (MethodDataListener listener : services) {
                listener.onMethodData(methodData);
            }
        } finally {
            lock.readLock().unlock();
        }
    }
}
