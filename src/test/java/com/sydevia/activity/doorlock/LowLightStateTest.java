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
import static org.junit.Assert.assertNotNull;

/** A door lock's live view reads the low-light mode at once when an earlier visit cached its support. */
@RunWith(RobolectricTestRunner.class)
public class LowLightStateTest {

    @Rule
    public final Consent consent = Consent.inDialog();

    @Test
    public void cachedLowLightSupportReadsTheModeOnOpening() {
        String sn = "d0d1d2d3d4d5d611";
        Intent intent = DoorLockLiveViewTest.openFromDeviceList(sn, true);
        // An earlier live view of this lock found it supports low-light mode, which it holds.
        PreferenceHelper.getInstance(ApplicationProvider.getApplicationContext()).putInt("is_low_lux" + sn, 1);
        devConfig(sn, "Camera.ParamEx", "{\"Name\":\"Camera.ParamEx\",\"Camera.ParamEx\":{\"LowLuxMode\":1}}", -1);
        DoorLockMonitorPortraitActivity live = Robolectric.buildActivity(DoorLockMonitorPortraitActivity.class, intent).setup().get();
        idle();
        assertNotNull("the low-light mode is read", live.cameraParamEx);
    }
}
