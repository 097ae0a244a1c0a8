/*
 * Tracks whether the app is in the foreground or background and sends each change to registered
 * AppStateListener objects. Lifecycle callbacks count started activities. The app moves to
 * background on any of three signals: a stop that drops the count to zero, a TRIM_MEMORY_UI_HIDDEN
 * trim, or a handle call whose StateInfo is not foreground. The first start after that moves it to
 * foreground. The shared inBackground flag makes each transition dispatch once. Callbacks and the
 * receiver host are attached to the Application when listeners are added and detached when the
 * last one is removed.
 */
package com.welvilio.sdk.appstate;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welvilio.sdk.core.ServiceRegistry;
import com.welvilio.sdk.logging.LoggerFactory;
import com.welvilio.sdk.monitor.PrimaryStateListener;
import com.welvilio.sdk.runtime.AgentUtils;
import com.welvilio.sdk.runtime.AppContextProvider;
import com.welvilio.sdk.view.ViewStateListener;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description：应用前后台状态分发类
 */
public final class AppStateEngine extends ServiceRegistry<AppState, AppStateListener> implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2, EventListener {

    /**
     * Number of started minus stopped activities; it is reset to zero when the UI is hidden or a
     * stop ends the foreground, and it is never left negative.
     */
    private final AtomicInteger startedCount = new AtomicInteger(0);

    /**
     * Class name of the activity most recently created or resumed; empty until the first one.
     */
    private String activityName = "";

    private String sessionName;

    /**
     * True once the lifecycle callbacks, component callbacks and receiver host are attached to the
     * Application; cleared when the last listener is removed.
     */
    private boolean registered = false;

    /**
     * Set on each background transition and cleared on the next activity start, so BACKGROUND and
     * FOREGROUND each dispatch once per change.
     */
    private boolean inBackground = false;

    private final ReceiverHost receiverHost = new ReceiverHost(this);


    /**
     * Lazy holder: the single engine is built when getInstance first loads this class.
     */
    static final class Holder {
        private static final AppStateEngine INSTANCE = new AppStateEngine();
    }

    public static AppStateEngine getInstance() {
        return Holder.INSTANCE;
    }

    private AppStateEngine() {
    }

    public void addListener(AppStateListener appStateListener) {
        // Calls the superclass directly because registerService is overridden here to route back
        // to this method.
        super.registerService(appStateListener);
        // Attaches the callbacks for the first listener, or whenever they are not yet attached. A
        // context that is not an Application throws in the cast, which ends in the catch and
        // leaves registered false.
        if (services.size() == 1 || !registered) {
            try {
                LoggerFactory.getLogger().info("AppStateEngine is start.");
                Application application = (Application) AppContextProvider.getContext();
                if (application != null) {

                    application.registerComponentCallbacks(this);
                    application.registerActivityLifecycleCallbacks(this);
                    receiverHost.register(application);

                    registered = true;
                }
            } catch (Throwable e) {
                LoggerFactory.getLogger().error("AppStateEngine is start error ; ", e);
            }
        }
    }

    public void removeListener(AppStateListener appStateListener) {
        super.unRegisterService(appStateListener);
        // Detaches everything only when no listener remains, so the next addListener attaches
        // again.
        if (isEmptyServices()) {
            LoggerFactory.getLogger().info("AppStateEngine is stop.");

            Context application = AppContextProvider.getContext();
            if (application != null) {
                application.unregisterComponentCallbacks(this);
                ((Application) application).unregisterActivityLifecycleCallbacks(this);
                receiverHost.unregister(application);
            }

            registered = false;
        }
    }

    /**
     * 通知状态改变
     */
    private void dispatchState(AppState appState) {

        try {
            // The registry's read lock is held across all three passes. A Throwable from any
            // listener is caught below, so the unlock still runs.
            lock.readLock().lock();
            if (appState != null) {
                LoggerFactory.getLogger().info("AppStateEngine AppState is: %s", appState);
                // 按顺序通知：先 PrimaryStateListener，再 ViewStateListener，最后其余监听者
                for (AppStateListener appStateListener : services) {
                    if (appStateListener instanceof PrimaryStateListener) {
                        appStateListener.onAppStateChanged(appState);
                    }
                }
                for (AppStateListener appStateListener : services) {
                    if (appStateListener instanceof ViewStateListener) {
                        appStateListener.onAppStateChanged(appState);
                    }
                }
                for (AppStateListener appStateListener : services) {
                    if (!(appStateListener instanceof PrimaryStateListener) && !(appStateListener instanceof ViewStateListener)) {
                        appStateListener.onAppStateChanged(appState);
                    }
                }
            }

        } catch (Throwable throwable) {
        }
        lock.readLock().unlock();
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        recordActivity(activity);
    }


    @Override
    public void onActivityStarted(Activity activity) {
        // Example: after a UI-hidden trim resets the count to 0, the next start gives 1 and
        // dispatches FOREGROUND. inBackground is cleared even when the count is higher, in which
        // case nothing is dispatched.
        int currentCount = startedCount.incrementAndGet();

        if (inBackground) {
            inBackground = false;
            if (currentCount == 1) {
                dispatchState(AppState.FOREGROUND);
            }
        }
    }


    @Override
    public void onTrimMemory(int level) {
        LoggerFactory.getLogger().info("trim memory: %d, background: %b", level, inBackground);
        // Zeroing the count here lets the first start after the app returns reach exactly 1.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            startedCount.set(0);
            if (!inBackground) {
                inBackground = true;
                dispatchState(AppState.BACKGROUND);
            }
        }
    }


    /** 熄屏：应用已不可见，转入后台 */
    @Override
    public void handle(StateInfo stateInfo) {
        LoggerFactory.getLogger().info("screen off: %b, foreground: %b", stateInfo.screenOff, stateInfo.foreground);
        // Only a StateInfo that is not foreground counts; screenOff is logged but not checked.
        if (!stateInfo.foreground && !inBackground) {
            inBackground = true;
            dispatchState(AppState.BACKGROUND);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        recordActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        int currentCount = startedCount.decrementAndGet();
        // Example: two started activities stopped one by one give 1 and then 0. Only at 0 is
        // AgentUtils asked whether the app is really in the background, and the count is reset
        // either way.
        if (!inBackground && currentCount <= 0) {

            if (AgentUtils.isAppInBackground(activity.getApplicationContext())) {
                inBackground = true;
                dispatchState(AppState.BACKGROUND);
                startedCount.set(0);
            } else {
                startedCount.set(0);
                return;
            }
        }

        // A stop with no matching start, such as one after a trim reset while already in
        // background, would otherwise leave the count below zero.
        if (currentCount < 0) {
            startedCount.set(0);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {

    }


    private void recordActivity(Activity activity) {
        if (activity != null) {
            this.activityName = activity.getClass().getName();
        }
    }

    public String getActivityName() {
        return this.activityName;
    }


    @Override
    public final void notifyService(AppState service) {
        // Registry-level notify, register and unregister calls route through this class, so
        // listener changes also attach or detach the callbacks.
        dispatchState(service);

    }

    @Override
    public final void registerService(AppStateListener service) {
        addListener(service);
    }

    @Override
    public final void unRegisterService(AppStateListener service) {
        removeListener(service);
    }
}
