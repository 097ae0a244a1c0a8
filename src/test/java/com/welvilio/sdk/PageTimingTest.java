package com.welvilio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.agent.business.entity.ViewEventInfoBean;
import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.welvilio.sdk.core.AgentCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.Wait;

/** Page timings: a page's lifecycle hooks give its load time; a page slower than the threshold is a view event. */
@RunWith(RobolectricTestRunner.class)
public class PageTimingTest {

    /** A page traced as the app's activities are, whose onCreate takes the given time. */
    public static class Page extends Activity {
        /**
         * Static so onCreate can read it. It must be set before each buildActivity.
         */
        static long createMillis;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            ActivityInfo.startTraceActivity(getClass().getName());
            super.onCreate(savedInstanceState);
            // Advances the clock the agent measures with, so onCreate appears to take
            // createMillis.
            ShadowSystemClock.advanceBy(Duration.ofMillis(createMillis));
            ActivityInfo.endTraceActivity(getClass().getName());
        }

        @Override
        protected void onStart() {
            ActivityInfo.onStartTrace(getClass().getName());
            super.onStart();
            ActivityInfo.endStartTrace(getClass().getName());
        }

        @Override
        protected void onResume() {
            ActivityInfo.resumeActivity(getClass().getName());
            super.onResume();
            ActivityInfo.endResumeTrace(getClass().getName());
        }
    }

    /**
     * Separate subclasses give each page its own class name to match events by.
     */
    public static class FastPage extends Page {
    }

    public static class SlowPage extends Page {
    }

    @Test
    public void onlyAPageSlowerThanTheThresholdBecomesAViewEventWithItsLoadTime() throws Exception {
        // At 300 ms the page stays under the threshold and at 2500 ms it is over, so only SlowPage
        // is reported.
        Page.createMillis = 300;
        Robolectric.buildActivity(FastPage.class).setup();
        Page.createMillis = 2500;
        Robolectric.buildActivity(SlowPage.class).setup();

        List<EventBean> events = new ArrayList<>();
        Wait.until(() -> events.addAll(AgentCore.getInstance().getViewMonitor().collectEvents()) || !events.isEmpty());
        assertEquals(1, events.size());
        assertEquals("view", events.get(0).mEventType);
        ViewEventInfoBean view = (ViewEventInfoBean) events.get(0).mEventInfo;
        assertEquals(SlowPage.class.getName(), view.mName);
        assertTrue(String.valueOf(view.mLoadTime), view.mLoadTime >= 2500 && view.mLoadTime < 3000);
        assertTrue(view.isSlow);
        assertEquals(3, view.mThreadMethodInfo.get(0).mMethodInfo.size());
    }

    @Test
    public void aPageCreatedWhileAnotherLoadsDoesNotShortenItsLoadTime() throws Exception {
        Page.createMillis = 2500;
        ActivityController<SlowPage> slow = Robolectric.buildActivity(SlowPage.class).create();
        Page.createMillis = 300;
        Robolectric.buildActivity(FastPage.class).setup();
        // SlowPage spans 2500 ms of its own onCreate plus 300 ms of FastPage, at least 2800 ms.
        // The fast page's trace must not reset it.
        slow.start().resume();

        List<EventBean> events = new ArrayList<>();
        Wait.until(() -> events.addAll(AgentCore.getInstance().getViewMonitor().collectEvents()) || !events.isEmpty());
        ViewEventInfoBean view = (ViewEventInfoBean) events.get(0).mEventInfo;
        assertEquals(SlowPage.class.getName(), view.mName);
        assertTrue(String.valueOf(view.mLoadTime), view.mLoadTime >= 2800);
    }
}
