/*
 * Tests the live view's light alarm popup for cameras whose SystemFunction reports
 * SupportCameraWhiteLight. Configs written with devConfig before the live view opens are what the
 * panel reads. The tests tap rows in the panel's spinners and then read the camera's config back
 * through PresetAndTourTest.deviceConfig to see what was kept. pick lays out a spinner's rows
 * before tapping one, and pickTime confirms the latest time picker; the tests share both.
 */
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

import android.app.TimePickerDialog;
import android.content.DialogInterface;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.whitelight.WhiteLightSettingView;
import loading.LoadingDialog;

import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // The camera reports white light support, and its Camera.WhiteLight config holds the Auto
        // mode and a period from 18:00 to 06:00, with the same -1 argument that the read-back
        // below uses.
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"OtherFunction\":{\"SupportCameraWhiteLight\":true}}}", -1);
        devConfig(sn, "Camera.WhiteLight", "{\"Name\":\"Camera.WhiteLight\",\"Camera.WhiteLight\":{\"WorkMode\":\"Auto\","
                + "\"WorkPeriod\":{\"SHour\":18,\"SMinute\":0,\"EHour\":6,\"EMinute\":0,\"Enable\":1}}}", -1);
        MonitorActivity live = LiveViewPtzTest.openLiveView(sn);
        MonitorBottomFragment bottom = live.bottomFragment;
        // Item id 7 of the function grid is the light alarm item that opens the popup.
        LiveViewPtzTest.tapItem(bottom, 7);
        assertTrue(bottom.lightAlarmPopup.isShowing());

        // The panel shows the mode the camera holds.
        WhiteLightSettingView light = (WhiteLightSettingView) bottom.lightAlarmPopup.lightPanel;
        assertTrue(light.switchItem.isShown());
        // The Auto mode the camera holds shows as the Auto_model text.
        assertEquals(FunSDK.TS("Auto_model"), light.switchItem.getRightText());

        // Light on: the camera keeps it.
        tap(light.switchItem);
        RecyclerView modes = light.modeSpinner.recyclerView;
        // An AT_MOST height of 1000 lets the rows take their own height, and laying out to that
        // height creates the holders; without it findViewHolderForAdapterPosition returns null.
        modes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        modes.layout(0, 0, 1080, modes.getMeasuredHeight());
        tap(modes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.list_select_item));
        idle();
        assertEquals(FunSDK.TS("TR_Turn_light_on"), light.switchItem.getRightText());
        // Row 1 of the mode spinner shows as TR_Turn_light_on, and the camera keeps KeepOpen as
        // its WorkMode.
        assertEquals("KeepOpen", PresetAndTourTest.deviceConfig(sn, "Camera.WhiteLight", -1)
                .getJSONObject("Camera.WhiteLight").getString("WorkMode"));
    }

    /** Picks the row of a light panel's spinner as a user does. */
    public static void pick(RecyclerView rows, int position) {
        // As in the first test, the rows are laid out before the tap; a position whose row falls
        // below the 1000 pixel limit gets no holder.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        tap(rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.list_select_item));
        idle();
    }

    /** Sets the time in the panel's time picker and confirms it. */
    static void pickTime(int hour, int minute) {
        // The latest dialog is cast to TimePickerDialog, so this must be called right after the
        // tap that opens the picker.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // Clicking the positive button fires the picker's time-set callback, as a user's OK does.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void aWhiteLightCameraShowsItsLightAndTakesAColourAndTimes() {
        String sn = "f1f2f3f4f5f6f712";
        addDevice(sn, "Porch", 0, true);
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"OtherFunction\":{\"SupportCameraWhiteLight\":true}}}", -1);
        MonitorActivity live = LiveViewPtzTest.openLiveView(sn);
        LiveViewPtzTest.tapItem(live.bottomFragment, 7);
        WhiteLightSettingView light = (WhiteLightSettingView) live.bottomFragment.lightAlarmPopup.lightPanel;
        assertEquals(FunSDK.TS("Auto_model"), light.switchItem.getRightText());
        // No Camera.WhiteLight config is written for this camera, and the panel still shows
        // Auto_model once the Loading has gone.
        assertFalse("the Loading goes once the camera answered", LoadingDialog.getInstance(live).isShowing());

        // Picture colour: Color is kept by the camera, and the Loading goes when it answers.
        tap(light.colorItem);
        // Colour row 1 shows as Setting_Color and is kept as DayNightColor 0x00000001 in
        // Camera.Param, read with 0 and found under the key Camera.Param.[0].
        pick(light.colorSpinner.recyclerView, 1);
        assertEquals(FunSDK.TS("Setting_Color"), light.colorItem.getRightText());
        assertEquals("0x00000001", PresetAndTourTest.deviceConfig(sn, "Camera.Param", 0)
                .getJSONObject("Camera.Param.[0]").getString("DayNightColor"));
        assertFalse(LoadingDialog.getInstance(live).isShowing());

        // Timing: the camera's times show; an open time equal to the close time is refused, another is kept.
        tap(light.switchItem);
        // Mode row 3 shows the open and close times, 18:00 and 06:00.
        pick(light.modeSpinner.recyclerView, 3);
        assertEquals("18:00", light.openTimeText.getText().toString());
        assertEquals("06:00", light.closeTimeText.getText().toString());
        tap(live.findViewById(R.id.setting_open_time_rl_white_light));
        // 6:00 equals the close time, so it is refused with a toast and the open time stays 18:00.
        pickTime(6, 0);
        assertEquals(FunSDK.TS("TR_Open_Time_Not_Equal_Close_Time"), ShadowToast.getTextOfLatestToast());
        assertEquals("18:00", light.openTimeText.getText().toString());
        tap(live.findViewById(R.id.setting_open_time_rl_white_light));
        // 19:30 differs from the close time, so it shows in the label and reaches the camera as
        // SHour 19.
        pickTime(19, 30);
        assertEquals("19:30", light.openTimeText.getText().toString());
        assertEquals(19, PresetAndTourTest.deviceConfig(sn, "Camera.WhiteLight", -1)
                .getJSONObject("Camera.WhiteLight").getJSONObject("WorkPeriod").getIntValue("SHour"));
    }
}
