package com.welvilio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvalin.insurance.modules.appmain.viewmodel.MainModel;
import com.talvalin.insurance.modules.usercenter.AccountJobsTest;
import com.talvalin.insurance.modules.usercenter.jsonbean.UserProfile;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.agent.business.entity.NetworkEventInfoBean;
import com.welvilio.sdk.core.AgentCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import standin.backend.BackendServer;
import testsupport.Wait;

/** Requests through the app's instrumented OkHttp client become network events. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTransactionTest {

    /**
     * Polls until the monitor holds at least one event and returns the first. Any further events
     * collected in the same pass are dropped.
     */
    static NetworkEventInfoBean nextTransaction() throws InterruptedException {
        List<EventBean> events = new ArrayList<>();
        Wait.until(() -> events.addAll(AgentCore.getInstance().getTransactionMonitor().collectEvents()) || !events.isEmpty());
        assertEquals("network", events.get(0).mEventType);
        return (NetworkEventInfoBean) events.get(0).mEventInfo;
    }

    @Test
    public void anAnsweredRequestHasItsStatusAndARefusedOneItsErrorCode() throws Exception {
        // A saved token lets the request be sent as the logged-in user.
        UserProfile.saveFromToken("token-a1001-seeded");
        BackendServer server = BackendServer.start();
        new MainModel().requestAuthorizationOfTencent("", "", "S1001");
        NetworkEventInfoBean answered = nextTransaction();
        // The server is stopped so the same request next is refused.
        server.stop();
        assertTrue(answered.mUrl, answered.mUrl.startsWith("http://localhost:18080/com_ifp_ipartner/interfaceChannel?sign="));
        assertEquals("POST", answered.mMethod);
        assertEquals(200, answered.mStatusCode);
        assertTrue(answered.mBytesSent > 0);

        new MainModel().requestAuthorizationOfTencent("", "", "S1001");
        NetworkEventInfoBean refused = nextTransaction();
        assertEquals(642, refused.mErrorCode);
        // With no HTTP response, the status is -1 and the error code holds the failure.
        assertEquals(-1, refused.mStatusCode);
    }

    @Test
    public void aLogInThroughTheAppsApiClientIsOneNetworkEvent() throws Exception {
        BackendServer server = BackendServer.start();
        // Collecting first discards earlier events, so only the login's requests are counted.
        AgentCore.getInstance().getTransactionMonitor().collectEvents();
        AccountJobsTest.logInSeededUser();
        server.stop();
        // Only login requests are counted, since logging in may make other calls.
        List<NetworkEventInfoBean> logIns = AgentCore.getInstance().getTransactionMonitor().collectEvents().stream()
                .map(event -> (NetworkEventInfoBean) event.mEventInfo)
                .filter(info -> info.mUrl.contains("/apiaccount/login")).collect(Collectors.toList());
        assertEquals(1, logIns.size());
        assertEquals(200, logIns.get(0).mStatusCode);
        assertTrue(logIns.get(0).mBytesSent > 0);
    }
}
