package com.welvilio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.welvilio.sdk.agent.business.entity.DeviceStateInfoBean;
import com.welvilio.sdk.core.AgentCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Device state sampling by the agent the application started. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStateTest {

    @Test
    public void aSampleCarriesTheBatteryLevelThePlatformBroadcast() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
        shadowOf(Looper.getMainLooper()).idle();

        DeviceStateInfoBean sample = AgentCore.getInstance().getDeviceStateCollector().sample();
        assertEquals(42, sample.mBatteryLevel);
        // -1 is what the sample holds for app CPU here.
        assertEquals(-1, sample.mAppCpuPercent);
        assertTrue(sample.mTime > 0);
        assertTrue(sample.mElapsedTime >= 0);
    }
}
