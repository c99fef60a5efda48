/*
 * Covers the plain camera's alarm screen opened from the settings menu: the upload switch, a full
 * page save, alarm periods and their checks, the alarm light time and the flashing light in the
 * alarm mode row. It also covers the dynamic alarm screen, opened on its own. Most tests mark the
 * device online in the data center, open the screen through openFromMenu and change one setting.
 * They then open a second screen so the value is read back from the device rather than from the
 * first screen's fields. find walks a view tree to reach the list in the period dialog.
 */
package com.sydevia.devset.alarm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.alarm.view.AlarmLightTimeActivity;
import com.sydevia.devset.alarm.view.AlarmPeriodActivity;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.support.CamSet.tap;
import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.later;
import static com.sydevia.devset.support.CamSet.next;
import static com.sydevia.devset.support.CamSet.nextForResult;
import static com.sydevia.devset.support.CamSet.returnResult;
import static com.sydevia.devset.support.CamSet.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm screen of a plain camera (DevAlarmPushSetActivity): its switches, periods, light time and bell. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushTest {

    /** The device as the device list shows it after its state check: online. */
    private static String online(String sn) {
        // Sets the online flag on the data center's device with this serial, and returns the
        // serial so a call can wrap addDevice.
        com.mobile.main.DataCenter.getInstance().getDeviceByMac(sn).isOnline = true;
        return sn;
    }

    /**
     * Each call opens a new settings menu and follows the dynamic alarm row to a new alarm screen.
     */
    private static DevAlarmPushSetActivity openFromMenu() {
        DevSettingActivity menu = open(DevSettingActivity.class);
        tap(menu.findViewById(R.id.dync_alarm));
        return next(menu, DevAlarmPushSetActivity.class);
    }

    /**
     * Depth first, root first, children in index order: returns the first view of the class, the
     * root itself if it matches, or null if none does.
     */
    private static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void alarmUploadSwitchSavedReadsBack() {
        // On a new device the alarm is expected enabled, its push section visible and its push
        // switch on.
        online(addDevice());
        DevAlarmPushSetActivity push = openFromMenu();
        assertEquals(FunSDK.TS("TR_Normal_Alarm"), push.titleBar.titleText.getText().toString());
        assertTrue(push.presenter.isAlarmEnabled());
        assertEquals(1, push.alarmSwitch.getRightValue());
        assertEquals(View.VISIBLE, push.findViewById(R.id.sv_alarm_push).getVisibility());
        assertEquals(1, push.devPushSwitch.getRightValue());

        // The switch saves when tapped; idle lets that save finish before its value is read.
        tap(push.devPushSwitch);
        idle();
        assertEquals(0, push.devPushSwitch.getRightValue());

        DevAlarmPushSetActivity again = openFromMenu();
        assertEquals(0, again.devPushSwitch.getRightValue());
        // The reopened screen's alarm info holds MessageEnable false, which shows the switch
        // change reached the device.
        assertEquals(false, again.presenter.getAlarmInfo().EventHandler.MessageEnable);
    }

    /** Save writes the page's settings to the device: its wait ends, it says Saved (and only then), and they read back. */
    @Test
    public void saveEndsAndKeepsThePagesSettingsOnTheDevice() {
        // The device comes with a logged-in account here instead of addDevice, and is made the
        // current device before the menu opens.
        String sn = "c1b2c3d4e5f6a571";
        com.sydevia.MainScreenTest.loginWithDevices("alarmsave@example.com", sn);
        com.mobile.main.DataCenter.getInstance().setCurrentDeviceId(sn);
        online(sn);
        // Clearing toasts first makes the null check below see only what opening the screen
        // produced.
        ShadowToast.reset();
        DevAlarmPushSetActivity push = openFromMenu();
        assertNull("nothing is saved on opening", ShadowToast.getTextOfLatestToast());
        // The page holds alarm level 3 when it opens.
        assertEquals(3, push.presenter.getAlarmLevel());
        // Meanwhile the alarm was turned off on the device at another level; the page keeps its own.
        devConfig(sn, "Detect.MotionDetect", "{\"Name\":\"Detect.MotionDetect\",\"Detect.MotionDetect\":"
                + "{\"Enable\":false,\"Level\":6,\"EventHandler\":{\"MessageEnable\":true}}}", 0);

        // Saving is expected to end the wait helper and then show the success toast.
        tap(push.titleBar.rightText);
        assertFalse(push.getHelper().isShowing());
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        DevAlarmPushSetActivity again = openFromMenu();
        // The page's enabled state and level 3 come back, not the false and 6 written to the
        // device meanwhile, so the save sent the page's own values.
        assertTrue(again.presenter.isAlarmEnabled());
        assertEquals(3, again.presenter.getAlarmLevel());
    }

    @Test
    public void alarmPeriodChosenIsSavedAndWrongTimesAreRefused() {
        online(addDevice());
        DevAlarmPushSetActivity push = openFromMenu();
        tap(push.advancedItem);
        tap(push.alarmTimeItem);
        Dialog list = ShadowDialog.getLatestDialog();
        // The period list in the dialog has no id used here, so it is found by type in the
        // window's decor view.
        ListView periods = find(list.getWindow().getDecorView(), ListView.class);
        // Five period entries are expected; the one at position 1 is opened for a result.
        assertEquals(5, periods.getAdapter().getCount());
        periods.performItemClick(null, 1, 1);
        AlarmPeriodActivity period = nextForResult(push, AlarmPeriodActivity.class);
        // The chosen period starts switched off.
        assertEquals(0, period.switchItem.getRightValue());

        // Start at 08:00.
        tap(period.startTimeItem);
        period.hourPicker.setValue(8);
        period.minutePicker.setValue(0);
        tap(period.findViewById(R.id.tv_sure));
        assertTrue(period.startTimeItem.getTitleView().getText().toString().endsWith("08:00"));

        // An end equal to the start is refused with its message.
        later();
        tap(period.endTimeItem);
        period.hourPicker.setValue(8);
        period.minutePicker.setValue(0);
        tap(period.findViewById(R.id.tv_sure));
        TextView tip = period.findViewById(R.id.error_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(FunSDK.TS("TR_Alarm_Period_Repeat_Time"), tip.getText().toString());
        // Cancel closes the picker without applying the refused end, so the end keeps its previous
        // value.
        tap(period.findViewById(R.id.tv_cancel));

        // Switched on without a day it asks for one.
        later();
        tap(period.switchItem);
        // With the switch on and no day chosen, back is refused with a toast and the period screen
        // stays open.
        period.onBackPressed();
        assertEquals(FunSDK.TS("please_select_week"), ShadowToast.getTextOfLatestToast());

        // Monday chosen, the period goes back to the alarm screen, which saves it when its list closes.
        RecyclerView week = period.findViewById(R.id.rl_date);
        // The week list must be laid out before a view holder exists for position 0.
        week.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        week.layout(0, 0, 1080, 200);
        tap(week.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_date));
        period.onBackPressed();
        // The period result goes to the alarm screen, and dismissing the list dialog then saves
        // it.
        returnResult(push, period);
        list.dismiss();
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());

        DevAlarmPushSetActivity again = openFromMenu();
        String[][] sections = again.presenter.getAlarmInfo().EventHandler.TimeSection;
        // Row 1 and row 2 both carry 08:00 to 24:00 in slot 2, but only row 1 begins with 1. The
        // end stays 24:00 because the equal end was cancelled.
        assertEquals("1 08:00:00-24:00:00", sections[1][2]);
        assertEquals("0 08:00:00-24:00:00", sections[2][2]);
    }

    @Test
    public void alarmLightTimeChosenReadsBack() {
        String sn = online(addDevice());
        // AlarmOutUsedAsLed makes the alarm mode dialog offer the flashing light row, as the
        // visibility check below expects.
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"OtherFunction\":"
                + "{\"AlarmOutUsedAsLed\":true}}}", -1);
        DevAlarmPushSetActivity push = openFromMenu();
        tap(push.alarmModeItem);
        idle();
        assertTrue(push.voicePresenter.isDialogShowing());
        assertEquals(View.VISIBLE, push.voicePresenter.flashingLightItem.getVisibility());

        // 10 s on the device, 30 s chosen.
        tap(push.voicePresenter.flashingLightItem);
        AlarmLightTimeActivity light = nextForResult(push, AlarmLightTimeActivity.class);
        // The seek bar runs one below the seconds: 10 s on the device shows as progress 9, and
        // progress 29 is read back as AlarmOutLatch 30.
        assertEquals(9, light.seekBar.getProgress());
        light.seekBar.setProgress(29);
        tap(light.titleBar.rightText);
        returnResult(push, light);
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());

        DevAlarmPushSetActivity again = openFromMenu();
        assertEquals(30, again.presenter.getAlarmInfo().EventHandler.AlarmOutLatch);
    }

    @Test
    public void flashingLightSwitchedOnShowsAfterTheBeepInTheAlarmModeRow() {
        String sn = online(addDevice());
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"OtherFunction\":"
                + "{\"AlarmOutUsedAsLed\":true}}}", -1);
        // Beep on and light output off are expected to show as a checked voice box and an
        // unchecked light.
        devConfig(sn, "Detect.MotionDetect", "{\"Name\":\"Detect.MotionDetect\",\"Detect.MotionDetect\":"
                + "{\"Enable\":true,\"EventHandler\":{\"VoiceEnable\":true,\"AlarmOutEnable\":false}}}", 0);
        DevAlarmPushSetActivity push = openFromMenu();
        tap(push.alarmModeItem);
        idle();
        assertTrue(push.voicePresenter.voiceCheckBox.isChecked());
        assertTrue(push.voicePresenter.flashingLightItem.getImageLeft().isShown());
        // The light is switched on through its row's left image, which saves at once.
        tap(push.voicePresenter.flashingLightItem.getImageLeft());
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        // The row's text is passed as the failure message so a mismatch shows what the row read.
        // The text must end with the beep and then the flashing light, joined by a slash.
        assertTrue(push.alarmModeItem.getRightText(),
                push.alarmModeItem.getRightText().endsWith(FunSDK.TS("Beep") + "/" + FunSDK.TS("TR_Alarm_Flashing_Light")));
    }

    /** The dynamic alarm screen (nothing in the code starts it, so it is opened on its own). */
    @Test
    public void dynamicAlarmSwitchedOnReadsBack() {
        String sn = addDevice();
        // Enable false, MessageEnable true and Level 6 are expected as an unchecked alarm box, a
        // checked upload item and sensitivity position 0.
        devConfig(sn, "Detect.MotionDetect", "{\"Name\":\"Detect.MotionDetect\",\"Detect.MotionDetect\":"
                + "{\"Enable\":false,\"Level\":6,\"EventHandler\":{\"MessageEnable\":true}}}", 0);
        DevDyncAlarmActivity dync = open(DevDyncAlarmActivity.class);
        assertEquals(false, dync.alarmOpenBox.isChecked());
        assertTrue(dync.messageUploadItem.isChecked());
        assertEquals(0, dync.sensitivitySpinner.getSelectedItemPosition());

        // The alarm switch row shows once the device's motion config has arrived (its alarmInfo).
        tap(dync.alarmOpenBox);
        // The alarm box saves on tap; a new screen then reads the switched-on state back.
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertTrue(open(DevDyncAlarmActivity.class).alarmOpenBox.isChecked());
    }
}
