/*
 * Checks that a device marked as filming upright opens its alarm videos on the portrait screen. It
 * also checks that this screen, reused through a new intent for another device, sends its cloud
 * entrance to the new device. Each test logs in with two devices and adds cloud alarms, then
 * drives the screen through Robolectric and waits with the shared settle helper for results posted
 * from other threads.
 */
package com.sydevia.activity.alarm;

import com.sydevia.devset.support.CamSet;

import android.content.Intent;
import android.view.View;

import com.cz.czeye.R;
import com.lib.Mps.MpsClient;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowPortraitActivity;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.devset.support.Consent;

import common.PreferenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.sydevia.MainScreenTest.idle;
import static com.sydevia.activity.alarm.AlarmMessagesTest.settle;
import static com.sydevia.activity.alarm.AlarmMessagesTest.time;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm videos of a device whose camera films upright (portrait): their own screen. */
@RunWith(RobolectricTestRunner.class)
public class AlarmVideosPortraitTest {

    @Rule
    public final Consent consent = Consent.inTest();

    @Test
    public void portraitDevicesRowOpensItsAlarmVideosUpright() {
        String sn = "c1b2c3d4e5f60015";
        MainActivity main = MainScreenTest.loginWithDevices("alarm15@example.com", sn, "c1b2c3d4e5f60016");
        // What the live view records once it has shown a frame taller than wide (MonitorPlayer).
        PreferenceHelper.getInstance(main).putBoolean("is_portrait_video" + sn, true);
        // Two alarms on different days, today and yesterday, so the list spans more than one day;
        // both are expected as rows below.
        MpsClient.deviceAlarm(sn, 0, "VideoMotion", time(0, 0, 25));
        MpsClient.deviceAlarm(sn, 0, "HumanDetect", time(1, 7, 0));
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // The device list's order is not fixed, so the row is the first if it holds this serial
        // and the second otherwise.
        int row = sn.equals(devices.mDeviceList.getDevice(0).getSN()) ? 0 : 1;
        CamSet.tap(MainScreenTest.shownRow(devices.mListView, row).findViewById(R.id.btn_main_dev_list_msg));
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        // With the portrait flag stored for this serial, the message button is expected to start
        // the portrait screen, carrying the serial as devId.
        assertEquals(AlarmPicVideoShowPortraitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(sn, next.getStringExtra("devId"));
        AlarmPicVideoShowPortraitActivity videos = Robolectric.buildActivity(AlarmPicVideoShowPortraitActivity.class, next)
                .setup().windowFocusChanged(true).get();
        settle(5);
        assertTrue(videos.alarmPresenter.hasAlarms());
        assertEquals(2, videos.alarmAdapter.getItemCount());
    }

    @Test
    public void cloudEntranceOfAScreenReusedForAnotherDeviceOpensThatDevicesCloud() {
        String first = "c1b2c3d4e5f60017", second = "c1b2c3d4e5f60018";
        MainScreenTest.loginWithDevices("alarm17@example.com", first, second);
        Intent open = new Intent().putExtra("devId", first).putExtra("cloudState", 2);
        ActivityController<AlarmPicVideoShowPortraitActivity> controller = Robolectric.buildActivity(
                AlarmPicVideoShowPortraitActivity.class, open).setup().windowFocusChanged(true);
        settle(5);
        // Redelivers the screen with the second device while the same instance stays alive; the
        // checks below require the screen to follow the new devId, not the one it was created
        // with.
        controller.newIntent(new Intent().putExtra("devId", second).putExtra("cloudState", 2));
        settle(5);
        AlarmPicVideoShowPortraitActivity videos = controller.get();
        // Neither device has alarms added here, and the entrance is expected to be visible;
        // tapping it must carry the second serial.
        assertEquals(View.VISIBLE, videos.emptyCloudEntrance.getVisibility());
        CamSet.tap(videos.jumpToEntrance);
        assertEquals(second, shadowOf(videos).getNextStartedActivity().getStringExtra("devId"));
    }
}
