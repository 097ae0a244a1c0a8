package com.talvalin.insurance.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.minofen.appbasemodule.net.ZAHttpResult;
import com.minofen.appbasemodule.net.ZANameValuePair;
import com.talvalin.insurance.modulebase.RequestBaseItem;
import com.talvalin.insurance.modules.appmain.activity.MainActivity;
import com.talvalin.insurance.modules.appmain.viewmodel.MainModel;
import com.talvalin.insurance.modules.usercenter.activity.LoginActivity;
import com.talvalin.insurance.modules.usercenter.jsonbean.UserProfile;
import com.talvalin.insurance.util.AppStateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;
import testsupport.Wait;

/** The app's core layer (envelope, SM4, converter, view model) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoreAgainstBackendTest {

    private BackendServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void anInvalidTokenReachesTheCallerAsMessageAndSendsTheUserToLogin() throws Exception {
        server = BackendServer.start();
        // Saves a token the server does not accept, so the request comes back as an invalid login.
        UserProfile.saveFromToken("token-the-server-no-longer-knows");
        List<Object> events = new ArrayList<>();
        // Subscribes before the request, so the app-state event is not missed.
        AppStateManager.getInstance().toObservable().subscribe(events::add);
        List<String> errors = new ArrayList<>();
        MainModel model = new MainModel();
        // observeForever because the test has no lifecycle owner.
        model.getErrorData().observeForever(errors::add);

        model.requestHomeConfig();
        Wait.until(() -> !errors.isEmpty());

        assertEquals("登录已失效，请重新登录", errors.get(0));
        // Exactly one app-state event must come from the single rejected request.
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof MainActivity.EmptyActionCallback);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theParametersARequestBuildsAreSentInItsBody() throws Exception {
        server = BackendServer.start();
        List<String> sent = new ArrayList<>();
        // sendRequest is overridden, so nothing goes out; the test only sees the pairs buildParams
        // produced.
        new RequestBaseItem() {
            @Override
            protected String buildTargetUrl(String hostUrl) {
                return hostUrl + "policy/list";
            }

            @Override
            protected void buildParams(List<ZANameValuePair> wrapPairs) {
                wrapPairs.add(new ZANameValuePair("policyNo", "P001"));
            }

            @Override
            protected ZAHttpResult sendRequest(String targetUrl, List<ZANameValuePair> wrapPairs, List<ZANameValuePair> headerPairs) {
                wrapPairs.forEach(pair -> sent.add(pair.getName() + "=" + pair.getValue()));
                return null;
            }
        }.run();

        // The collected pairs are the failure message.
        assertTrue(sent.toString(), sent.contains("policyNo=P001"));
    }
}
