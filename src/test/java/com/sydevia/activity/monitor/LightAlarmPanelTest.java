package com.sydevia.activity.monitor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.devset.preset.PresetAndTourTest;
import com.sydevia.devset.support.Consent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.whitelight.WhiteLightSettingView;

import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The live view's light alarm item opens a light camera's light settings; a work mode picked there is kept by the camera. */
@RunWith(RobolectricTestRunner.class)
public class LightAlarmPanelTest {

    @Rule
    public final Consent consent = Consent.inDialog();

    @Test
    public void theLightAlarmItemShowsTheCamerasLightAndAPickedModeIsKept() {
        String sn = "f1f2f3f4f5f6f711";
        addDevice(sn, "Porch", 0, true);
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"OtherFunction\":{\"SupportCameraWhiteLight\":true}}}", -1);
        devConfig(sn, "Camera.WhiteLight", "{\"Name\":\"Camera.WhiteLight\",\"Camera.WhiteLight\":{\"WorkMode\":\"Auto\","
                + "\"WorkPeriod\":{\"SHour\":18,\"SMinute\":0,\"EHour\":6,\"EMinute\":0,\"Enable\":1}}}", -1);
        MonitorActivity live = LiveViewPtzTest.openLiveView(sn);
        MonitorBottomFragment bottom = live.bottomFragment;
        LiveViewPtzTest.tapItem(bottom, 7);
        assertTrue(bottom.lightAlarmPopup.isShowing());

        // The panel shows the mode the camera holds.
        WhiteLightSettingView light = (WhiteLightSettingView) bottom.lightAlarmPopup.lightPanel;
        assertTrue(light.switchItem.isShown());
        assertEquals(FunSDK.TS("Auto_model"), light.switchItem.getRightText());

        // Light on: the camera keeps it.
        tap(light.switchItem);
        RecyclerView modes = light.modeSpinner.recyclerView;
        modes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        modes.layout(0, 0, 1080, modes.getMeasuredHeight());
        tap(modes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.list_select_item));
        idle();
        assertEquals(FunSDK.TS("TR_Turn_light_on"), light.switchItem.getRightText());
        assertEquals("KeepOpen", PresetAndTourTest.deviceConfig(sn, "Camera.WhiteLight", -1)
                .getJSONObject("Camera.WhiteLight").getString("WorkMode"));
    }
}
