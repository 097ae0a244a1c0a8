package com.welvilio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;

import com.talvalin.insurance.R;
import com.talvalin.insurance.modules.usercenter.activity.LoginActivity;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.agent.business.entity.LagEventInfoBean;
import com.welvilio.sdk.core.AgentCore;
import com.welvilio.sdk.frame.FrameTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import testsupport.Wait;

/** The frames after a tap are counted; a frame later than the lag threshold is a lag event of the page. */
@RunWith(RobolectricTestRunner.class)
public class FrameLagTest {

    @Test
    public void onlyATapWhoseNextFrameComesPastTheThresholdYieldsALagEvent() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View eye = login.findViewById(R.id.iv_seePwd);
        FrameTracker frames = AgentCore.getInstance().getFrameTracker();

        eye.performClick();
        // The frame after this tap is drawn at once, so it gives no lag.
        ShadowLooper.idleMainLooper();
        eye.performClick();
        // 800 ms of sleep makes the next frame late, and its lag is asserted within 700 to 1000
        // ms.
        SystemClock.sleep(800); // the main thread stays busy after the tap
        ShadowLooper.idleMainLooper();

        List<EventBean> lags = new ArrayList<>();
        // addAll returns true only when something arrived, so this polls until at least one event
        // is collected.
        Wait.until(() -> lags.addAll(frames.collectEvents()) || !lags.isEmpty());
        // Exactly one event: the prompt first tap must not produce one.
        assertEquals(1, lags.size());
        assertEquals("lag", lags.get(0).mEventType);
        LagEventInfoBean lag = (LagEventInfoBean) lags.get(0).mEventInfo;
        assertEquals(LoginActivity.class.getName(), lag.mViewName);
        assertTrue(String.valueOf(lag.mLagTime), lag.mLagTime >= 700 && lag.mLagTime < 1000);
    }
}
