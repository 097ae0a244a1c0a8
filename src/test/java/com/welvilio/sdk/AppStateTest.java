package com.welvilio.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welvilio.sdk.appstate.AppStateEngine;
import com.welvilio.sdk.monitor.PrimaryStateListener;
import com.welvilio.sdk.view.ViewStateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The agent the application started (AppStateInfo hooks) follows the app to the background and back. */
@RunWith(RobolectricTestRunner.class)
public class AppStateTest {

    private final List<String> seen = new ArrayList<>();

    @Test
    public void stoppingTheLastActivityOrTheScreenGoingOffMovesTheAppToBackgroundAndARestartBackInListenerOrder() {
        Application app = RuntimeEnvironment.getApplication();

        AppStateEngine engine = AppStateEngine.getInstance();
        // Listeners are added as other, view, primary. Notification order is primary, view, other,
        // whatever the order of adding.
        engine.addListener(state -> seen.add("other " + state));
        engine.addListener((ViewStateListener) state -> seen.add("view " + state));
        engine.addListener((PrimaryStateListener) state -> seen.add("primary " + state));

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // While a second activity is still started, stopping the first changes nothing.
        setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        first.pause().stop();
        assertEquals(Collections.emptyList(), seen);

        second.pause().stop();
        assertEquals(List.of("primary BACKGROUND", "view BACKGROUND", "other BACKGROUND"), seen);

        seen.clear();
        setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        second.restart();
        assertEquals(List.of("primary FOREGROUND", "view FOREGROUND", "other FOREGROUND"), seen);

        // the screen goes off while the app is shown: background, though the process stays foreground
        seen.clear();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        second.pause().stop();
        assertEquals(List.of("primary BACKGROUND", "view BACKGROUND", "other BACKGROUND"), seen);
        second.restart();
        // The restart adds three FOREGROUND entries to the three above.
        assertEquals(6, seen.size());
    }

    /**
     * Lists a single process, named by the app's package, with the given importance.
     */
    private static void setImportance(Application app, int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = importance;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(List.of(process));
    }
}
