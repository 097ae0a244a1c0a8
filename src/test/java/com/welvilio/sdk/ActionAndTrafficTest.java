package com.welvilio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;

import com.welvilio.sdk.agent.business.entity.ActionEventInfoBean;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.agent.business.entity.TrafficUsageBean;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.welvilio.sdk.base.ThreadManager;
import com.welvilio.sdk.core.AgentCore;
import com.welvilio.sdk.traffic.TrafficMonitor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.List;

/** Click tracking and traffic usage, with the agent the application started. */
@RunWith(RobolectricTestRunner.class)
public class ActionAndTrafficTest {

    private Application app;

    @Before
    public void startApp() {
        // the app's Application (AppBaseApplication, from the manifest) has started the agent
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aClickOnAViewYieldsOneActionEventWithItsOwnerAndId() {
        Button button = new Button(app);
        button.setId(android.R.id.button1);
        button.setText("Log in");
        // The listener calls the hooks in the pair instrumented click handlers use.
        button.setOnClickListener(v -> {
            MethodInfo.onClickEventEnter(v, ActionAndTrafficTest.class);
            MethodInfo.onClickEventEnd();
        });

        button.performClick();
        List<EventBean> events = collectActions();

        assertEquals(1, events.size());
        assertEquals("action", events.get(0).mEventType);
        ActionEventInfoBean info = (ActionEventInfoBean) events.get(0).mEventInfo;
        // The view name is the class passed to onClickEventEnter, not the view's own class.
        assertEquals(ActionAndTrafficTest.class.getName(), info.mViewName);
        assertEquals("Log in", info.mName);
        // The info is the view id's resource name in parentheses.
        assertEquals("(button1)", info.mInfo);
        assertTrue(events.get(0).mEventTime > 0);
    }

    @Test
    public void anUnmatchedEndOrAStartWithoutEndGivesNoEventUntilFlushed() {
        // An end with no matching enter records nothing.
        MethodInfo.onClickEventEnd();
        assertEquals(0, collectActions().size());

        MethodInfo.onClickEventEnter(new Button(app), ActionAndTrafficTest.class);
        assertEquals(0, collectActions().size());
        // The first end completes the click. The extra end adds no second event.
        MethodInfo.onClickEventEnd();
        MethodInfo.onClickEventEnd();
        assertEquals(1, collectActions().size());
    }

    @Test
    public void trafficSinceTheLastSampleIsDrainedAsWifiUsage() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(500);
        TrafficMonitor monitor = new TrafficMonitor(AgentCore.getInstance());
        monitor.start();

        ShadowTrafficStats.setTotalRxBytes(5000);
        ShadowTrafficStats.setTotalTxBytes(1500);
        List<TrafficUsageBean> usages = monitor.drainUsages();

        assertEquals(1, usages.size());
        // (5000 − 1000) received plus (1500 − 500) sent since start gives 5000 bytes.
        assertEquals(5000L, usages.get(0).mTrafficUsage);
        assertNotNull(usages.get(0).netStateInfoKey);
        monitor.stop();
    }

    /**
     * Action events are posted to the "BR-Action-Thread" looper, which is idled so they are
     * recorded before collection.
     */
    private static List<EventBean> collectActions() {
        shadowOf(ThreadManager.getInstance().getLooper("BR-Action-Thread")).idle();
        return AgentCore.getInstance().getActionMonitor().collectEvents(false);
    }
}
