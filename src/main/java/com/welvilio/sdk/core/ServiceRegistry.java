/*
 * Generic base that keeps a list of SERVICE listeners and tells subclasses when the list gains its
 * first entry or becomes empty. Registration and removal hold the write lock, so the change and
 * the hook run as one step. Subclasses implement notifyService to deliver DATA.
 */
package com.welvilio.sdk.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 监听基类
 */
public abstract class ServiceRegistry<DATA, SERVICE> {

    protected ReadWriteLock lock = new ReentrantReadWriteLock();

    protected List<SERVICE> services = Collections.synchronizedList(new ArrayList<SERVICE>());

    /**
     * 注册监听
     */
    public void registerService(SERVICE service) {
        lock.writeLock().lock();
        try {
            // Duplicates are skipped, so onFirstService runs only when the list goes from zero
            // entries to one.
            if (!services.contains(service)) {
                services.add(service);
                if (services.size() == 1) {
                    onFirstService();
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 移除监听
     */
    public void unRegisterService(SERVICE service) {
        lock.writeLock().lock();
        try {
            if (!services.isEmpty()) {
                services.remove(service);
            }
            // This also runs when an absent service is removed from an already empty list.
            if (isEmptyServices()) {
                onNoServices();
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 监听是否为空
     */
    public boolean isEmptyServices() {
        return services == null || services.isEmpty();
    }

    /**
     * 首个监听回调
     */
    protected void onFirstService() {
    }

    /**
     * 释放所有监听后的回调
     */
    protected void onNoServices() {
    }

    /**
     * 通知包括子类的回调都需要的监听
     *
     * @param data 监听的数据基类
     */
    public abstract void notifyService(DATA data);
}
