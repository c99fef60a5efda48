/*
 * Opens a base station's live view, with its fish-eye platform offering a light and its camera set
 * to WorkMode 1 at Duty 40, and checks the bulb panel that the bottom panel's light entry opens.
 * The test reads the panel's state from its views and reads what it wrote back from the device's
 * config. It then checks that the cancel button closes the panel again.
 */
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
import org.robolectric.annotation.Config;

import app.whitelight.FishEyeLightPanel;

import static com.sydevia.devset.support.CamSet.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The base station's live view of a fish-eye bulb camera: the bottom panel's light entry opens the bulb's settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class WbsBulbPanelTest {

    @Rule
    public final Consent consent = Consent.inTest();

    @Test
    public void lightEntryOpensTheBulbsPanelWhichShowsItsModeAndKeepsAPickedOne() {
        // The serial gets the "c4e1" prefix followed by twelve time-based hex digits, so it
        // differs from the stations of other tests.
        String station = WbsLiveViewTest.serial("c4e1");
        Intent intent = WbsLiveViewTest.openFromDeviceList(station);
        // Both configs are set after the login but before the activity is built, so the live view
        // reads them during setup().
        CamSet.devConfig(station, "FishEyePlatform", "{\"Name\":\"FishEyePlatform\",\"FishEyePlatform\":{\"LedAbility\":1}}", -1);
        CamSet.devConfig(station, "Camera.FishEye", "{\"Name\":\"Camera.FishEye\",\"Camera.FishEye\":{\"WorkMode\":1,\"Duty\":40}}", -1);
        WbsMonitorActivity live = Robolectric.buildActivity(WbsMonitorActivity.class, intent).setup().get();
        CamSet.idle();

        // The bulb panel belongs to the monitor window selected in the multi-window layout, not to
        // the activity itself.
        FishEyeLightPanel bulb = (FishEyeLightPanel) live.monitorWindows[live.multiWinLayout.getSelectedId()].getBulbDevice();
        // The bottom panel's light entry opens the bulb panel; the live view's light check box tells it is open.
        tap(live.bottomFragment.lightAlarmItem);
        assertTrue(live.extraCheckBox.isChecked());
        assertTrue(bulb.switchItem.isShown());
        assertEquals(FunSDK.TS("open"), bulb.switchItem.getRightText());
        // The seek bar starts at 40 because the device's Duty is 40.
        assertEquals(40, bulb.lightSeekBar.getProgress());

        // Close: the bulb keeps it.
        tap(bulb.switchItem);
        // Picking entry 1 of the mode list changes the stored WorkMode from 1 to 2; deviceConfig
        // reads that value back from the device.
        LightAlarmPanelTest.pick(bulb.modeSpinner.recyclerView, 1);
        assertEquals(FunSDK.TS("close"), bulb.switchItem.getRightText());
        assertEquals(2, PresetAndTourTest.deviceConfig(station, "Camera.FishEye", -1)
                .getJSONObject("Camera.FishEye").getIntValue("WorkMode"));

        // Cancel closes it.
        tap(live.findViewById(com.cz.czeye.R.id.popup_light_alarm_cancel));
        assertFalse(bulb.switchItem.isShown());
        assertFalse(live.extraCheckBox.isChecked());
    }
}
