package com.sydevia.activity.wbs;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.sydevia.activity.monitor.LightAlarmPanelTest;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.devset.preset.PresetAndTourTest;
import com.sydevia.devset.support.CamSet;
import com.sydevia.devset.support.Consent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.whitelight.FishEyeLightPanel;

import static com.sydevia.devset.support.CamSet.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The base station's live view of a fish-eye bulb camera: the window's light dialog holds the bulb's settings. */
@RunWith(RobolectricTestRunner.class)
public class WbsBulbPanelTest {

    @Rule
    public final Consent consent = Consent.inTest();

    @Test
    public void theBulbsLightDialogShowsItsModeAndKeepsAPickedOne() {
        String station = WbsLiveViewTest.serial("c4e1");
        Intent intent = WbsLiveViewTest.openFromDeviceList(station);
        CamSet.devConfig(station, "FishEyePlatform", "{\"Name\":\"FishEyePlatform\",\"FishEyePlatform\":{\"LedAbility\":1}}", -1);
        CamSet.devConfig(station, "Camera.FishEye", "{\"Name\":\"Camera.FishEye\",\"Camera.FishEye\":{\"WorkMode\":1,\"Duty\":40}}", -1);
        WbsMonitorActivity live = Robolectric.buildActivity(WbsMonitorActivity.class, intent).setup().get();
        CamSet.idle();

        FishEyeLightPanel bulb = (FishEyeLightPanel) live.monitorWindows[live.multiWinLayout.getSelectedId()].getBulbDevice();
        live.showExtraFunctionDialog();
        CamSet.idle();
        assertTrue(bulb.switchItem.isShown());
        assertEquals(FunSDK.TS("open"), bulb.switchItem.getRightText());
        assertEquals(40, bulb.lightSeekBar.getProgress());

        // Close: the bulb keeps it.
        tap(bulb.switchItem);
        LightAlarmPanelTest.pick(bulb.modeSpinner.recyclerView, 1);
        assertEquals(FunSDK.TS("close"), bulb.switchItem.getRightText());
        assertEquals(2, PresetAndTourTest.deviceConfig(station, "Camera.FishEye", -1)
                .getJSONObject("Camera.FishEye").getIntValue("WorkMode"));
    }
}
