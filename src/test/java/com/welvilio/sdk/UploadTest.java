package com.welvilio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.widget.Button;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvalin.insurance.modules.appmain.viewmodel.MainModel;
import com.talvalin.insurance.modules.usercenter.jsonbean.UserProfile;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.welvilio.sdk.core.AgentConfig;
import com.welvilio.sdk.upload.Uploader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import standin.backend.BackendServer;
import testsupport.Wait;

/** An upload round takes the collected events, and the log the collector asked for, to the collector. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    @Test
    public void anUploadRoundDeliversTheCollectedEventsToTheCollector() throws Exception {
        // The server has to be listening before the app makes any call. The finally block stops it
        // even when an assertion fails, so the next test can open the same port.
        BackendServer server = BackendServer.start();
        try {
            Button button = new Button(RuntimeEnvironment.getApplication());
            button.setText("提交");
            // The enter/end pair stands for one instrumented click. The assertion below expects an
            // "action" event from it.
            MethodInfo.onClickEventEnter(button, UploadTest.class);
            MethodInfo.onClickEventEnd();
            UserProfile.saveFromToken("token-a1001-seeded");
            // One interfaceChannel call, made with the seeded token, supplies the "network" event.
            new MainModel().requestAuthorizationOfTencent("", "", "S1001");
            Wait.until(() -> server.requests("/com_ifp_ipartner/interfaceChannel") == 1);
            Thread.sleep(300);

            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
            // The server answers the agent's log-task query for this device id with true once,
            // then false.
            server.requestLog(AgentConfig.getInstance().getDeviceId());
            Uploader.getInstance().uploadNow();
            // Entry 0 is read as the event batch and entry 1 as the log, so the batch is expected
            // to arrive first.
            Wait.until(() -> server.collected().size() == 2);
            JsonObject batch = server.collected().get(0).getAsJsonObject();
            assertTrue(server.collected().get(1).getAsJsonObject().has("log"));
            Set<String> types = new HashSet<>();
            for (JsonElement event : batch.getAsJsonArray("events")) {
                types.add(event.getAsJsonObject().get("t").getAsString());
            }
            assertTrue(types.toString(), types.contains("action") && types.contains("network"));
            assertEquals(RuntimeEnvironment.getApplication().getPackageName(), batch.get("appId").getAsString());
            assertTrue(batch.getAsJsonObject("device").has("b"));
        } finally {
            server.stop();
        }
    }
}
