package com.talvalin.insurance.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvalin.insurance.application.AppBaseApplication;
import com.talvalin.insurance.modulebase.RequestBaseItem;
import com.talvalin.insurance.modules.appmain.activity.webview.WebViewActivity;
import com.talvalin.insurance.modules.usercenter.AccountJobsTest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.jpush.android.service.JPushMessageReceiver;
import lorvilio.Appstore.Prd.wxapi.WXEntryActivity;
import standin.backend.BackendServer;
import testsupport.Wait;

/** Push, location, WeChat share and call events, from a logged-in web page. */
@RunWith(RobolectricTestRunner.class)
public class PushLocationShareCallTest {

    private BackendServer server;
    private Application app;

    @Before
    public void logIn() throws Exception {
        server = BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        // the device's platform fix, there before the app asks (logging in lets time pass)
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        AccountJobsTest.logInSeededUser();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Broadcasts a JPush "notification opened" intent carrying the given extras JSON and runs the
     * main looper so the receiver handles it. It returns the activity start that followed, or null
     * if nothing was started.
     */
    Intent openNotification(String extras) {
        app.sendBroadcast(new Intent(JPushMessageReceiver.ACTION_NOTIFICATION_OPENED)
                .setPackage(app.getPackageName()).putExtra(JPushMessageReceiver.EXTRA_EXTRA, extras));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aTappedNotificationOpensItsPageOrTheMessageCentre() {
        // The page address comes back with from=native and backUrl appended after '&', behind its
        // own "?id=7".
        Intent page = openNotification("{\"bizUrl\":\"http://localhost:18080/h5/#/notice?id=7\",\"backUr\":\"home\"}");
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://localhost:18080/h5/#/notice?id=7&from=native&backUrl=home", page.getStringExtra("url"));

        // Extras with no address at all open the message centre instead.
        Intent centre = openNotification("{}");
        assertEquals("http://localhost:18080/h5/#/messageCenterHome", centre.getStringExtra("url"));
    }

    @Test
    public void stoppedPushIsReportedToThePageAndResumes() {
        ZAJSClass bridge = WebPagesTest.bridge(WebPagesTest.open(WebPagesTest.PAGE));
        bridge.init();
        // isPushStopped answers the strings "Y" and "N", read after the main looper has run the
        // stop or resume.
        bridge.stopPush();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Y", bridge.isPushStopped());
        bridge.resumePush();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("N", bridge.isPushStopped());
        // A registration ID is still present once push is resumed.
        assertTrue(bridge.getRegistrationID().length() > 0);
    }

    @Test
    public void thePlatformLocationReachesTheHeaderAndThePageInBaiduCoordinates() throws Exception {
        // the start-up fix, one second after the application starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // "0.0" is the application's longitude before any fix arrives, so this waits for the first
        // one.
        Wait.until(() -> !"0.0".equals(((AppBaseApplication) app).getLongitude()));
        // The platform fix 31.2304, 121.4737 reaches the header as 31.236335, 121.480237, a shift
        // of about +0.0059 and +0.0065. The 1e-5 tolerance leaves no room for the raw value.
        assertEquals(121.480237, Double.parseDouble(RequestBaseItem.BaseHeader.getInstance().longitude), 1e-5);

        WebViewActivity page = WebPagesTest.open(WebPagesTest.PAGE);
        WebPagesTest.bridge(page).getCurrentPosition("onPosition");
        shadowOf(Looper.getMainLooper()).idle();
        String answer = WebPagesTest.lastLoaded(page);
        // Strips "javascript:onPosition('" and the closing "')" (2 characters) to leave the JSON
        // the page receives.
        JsonObject position = JsonParser.parseString(answer.substring("javascript:onPosition('".length(), answer.length() - 2)).getAsJsonObject();
        assertEquals(31.236335, position.get("latitude").getAsDouble(), 1e-5);
        assertEquals(121.480237, position.get("longitude").getAsDouble(), 1e-5);
    }

    @Test
    public void aWeChatShareResultReachesThePagesCallbackWithItsChannel() throws Exception {
        WebViewActivity page = WebPagesTest.open(WebPagesTest.PAGE);
        WebPagesTest.bridge(page).appLocalShare("1", "http://localhost:18080/h5/#/product/T01", "", "安康终身重疾险", "120种重疾保障", "onShared");
        shadowOf(Looper.getMainLooper()).idle();
        // Sharing first shows a channel list. Item 0 is the channel reported back as 微信好友.
        AlertDialog channels = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = channels.getListView();
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();

        // WeChat answers by starting the app's WXEntryActivity
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=wx915ab14dc1a56ec5";
        int sdkVersion = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        // The checksum is computed from the same content, SDK version and package put in the
        // extras. Change one and the other must change with it.
        Intent result = new Intent(app, WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdkVersion, "com.tencent.mm"));
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, result).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The entry activity finishes once it has passed the result on.
        assertTrue(entry.isFinishing());
        String answer = WebPagesTest.lastLoaded(page);
        assertTrue(answer, answer.startsWith("javascript:onShared('"));
        assertTrue(answer, answer.contains("\"resultCode\":0") && answer.contains("\"shareType\":\"微信好友\""));
    }

    @Test
    public void aRingingCallThatEndsUnansweredIsAMissedCallForThePage() {
        WebViewActivity page = WebPagesTest.open(WebPagesTest.PAGE);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        WebPagesTest.bridge(page).phoneCall("95500");
        shadowOf(Looper.getMainLooper()).idle();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        // Ringing is set and broadcast first, so the end of the call that follows is an end
        // without an answer.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13812345678");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // the platform reports the end of a call with an empty number (Robolectric's setCallState passes null)
        shadowOf(telephony).getListener().onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "");
        shadowOf(Looper.getMainLooper()).idle();

        String answer = WebPagesTest.lastLoaded(page);
        assertTrue(answer, answer.startsWith("javascript:notifyCommandFromNative('onCallEvent'"));
        // Event 3 is what the page gets for a ring that ends unanswered.
        assertTrue(answer, answer.contains("\"event\":3"));
    }
}
