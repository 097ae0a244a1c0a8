/*
 * Process-wide event bus: post pushes an ActionCallback into one shared subject, and every current
 * subscriber of toObservable receives it. Because it is a PublishSubject, a subscriber added later
 * never gets earlier events.
 */
package com.talvalin.insurance.util;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 应用状态事件（如登录状态变化）的总线：post 发出，toObservable 订阅
 */
public class AppStateManager {

    /** 事件的标记接口 */
    public interface ActionCallback {
    }

    private static final AppStateManager INSTANCE = new AppStateManager();

    /**
     * Serialized so that posts from several threads reach subscribers one at a time.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    public void post(ActionCallback action) {
        bus.onNext(action);
    }

    public Observable<Object> toObservable() {
        return bus.asObservable();
    }
}
