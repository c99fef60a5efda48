package com.sydevia.activity.doorlock;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.sydevia.devset.support.Consent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import common.PreferenceHelper;

import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A door lock's live view asks the lock once whether it has a low-light mode and caches the answer; the
 * next opening reads the mode at once from that cached value.
 */
@RunWith(RobolectricTestRunner.class)
public class LowLightStateTest {

    @Rule
    public final Consent consent = Consent.inDialog();

    @Test
    public void lowLightSupportIsCachedAndReadOnTheNextOpening() {
        String sn = "d0d1d2d3d4d5d611";
        Intent intent = DoorLockLiveViewTest.openFromDeviceList(sn, true);
        // This lock has a low-light mode, which it holds.
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"OtherFunction\":{\"SupportLowLuxMode\":true}}}", -1);
        devConfig(sn, "Camera.ParamEx", "{\"Name\":\"Camera.ParamEx\",\"Camera.ParamEx\":{\"LowLuxMode\":1}}", -1);
        DoorLockMonitorPortraitActivity live = Robolectric.buildActivity(DoorLockMonitorPortraitActivity.class, intent).setup().get();
        idle();
        assertEquals(1, PreferenceHelper.getInstance(ApplicationProvider.getApplicationContext()).getInt("is_low_lux" + sn, -1));
        assertNotNull("the low-light mode is read", live.cameraParamEx);

        DoorLockMonitorPortraitActivity again = Robolectric.buildActivity(DoorLockMonitorPortraitActivity.class, intent).setup().get();
        idle();
        assertNotNull("the low-light mode is read", again.cameraParamEx);
    }
}
