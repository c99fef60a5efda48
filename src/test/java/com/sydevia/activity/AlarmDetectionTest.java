/*
 * Drives the smart-home gateway's sensor screens under Robolectric, following the intents each
 * screen starts. After logging in with two devices, the gateway's SystemFunction config is set so
 * that its settings offer the smart devices row. For each of two sensor ids, the test pairs the
 * sensor, goes from the sensor screen through the kind picker to the add screen, and passes the
 * add screen's result back by hand. The sensor screen is then paused and resumed, and both ids
 * must be listed in pairing order. Finally, three alarms are posted through MpsClient, and the
 * first sensor's row must open a list holding only its two alarms.
 */
package com.sydevia.activity;

import com.sydevia.devset.support.CamSet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.smartdevice.view.SmartDeviceAlarmActivity;
import com.sydevia.devset.smartdevice.view.SmartDeviceSelectActivity;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.devset.support.Consent;

import app.ui.adapter.DeviceListAdapter3;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.MainScreenTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alarm sensors added to a smart-home gateway: each paired through the add screen, then listed. */
@RunWith(RobolectricTestRunner.class)
public class AlarmDetectionTest {

    /**
     * A fresh Consent rule is made for each test instance and wraps each test in the class.
     */
    @Rule
    public final Consent consent = Consent.inTest();

    /** Today at 00:mm:00. */
    static String today(int minute) {
        // The hour stays zero, so every stamp falls in the first hour of today; today(35) gives
        // today's date followed by "00:35:00".
        int hour = 0;
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1; the ENGLISH locale keeps ASCII digits
        // whatever the default locale is.
        return String.format(java.util.Locale.ENGLISH, "%04d-%02d-%02d %02d:%02d:00", c.get(java.util.Calendar.YEAR),
                c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH), hour, minute);
    }

    @Test
    public void sensorsPairedThroughTheAddScreenAreListed() {
        String sn = "e1b2c3d4e5f60001";
        MainActivity main = MainScreenTest.loginWithDevices("sensor1@example.com", sn, "e1b2c3d4e5f60002");
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Which device comes first in the list is not fixed, so the row is 0 when the gateway's
        // serial is first and 1 otherwise.
        int row = sn.equals(devices.mDeviceList.getDevice(0).getSN()) ? 0 : 1;
        // The gateway links its sensors' alarms, so its settings show the smart devices row.
        CamSet.devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{"
                + "\"AlarmFunction\":{\"ConsumerRemote\":true,\"SensorAlarmCenter\":true},"
                + "\"OtherFunction\":{\"SupportConsSensorAlarmLink\":true}}}", -1);
        // Moves Robolectric's clock one second on between the config change and the settings tap;
        // the pairing loop does the same before each add tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // shownRow gives the row view now shown at that index, and the tap goes to its settings
        // button.
        CamSet.tap(MainScreenTest.shownRow(devices.mListView, row).findViewById(R.id.dev_set));
        idle();
        // The started intent is taken off the queue, and the settings screen is built from that
        // same intent, extras included.
        Intent settingsIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(DevSettingActivity.class.getName(), settingsIntent.getComponent().getClassName());
        DevSettingActivity settings = CamSet.open(DevSettingActivity.class, settingsIntent);
        CamSet.later();
        CamSet.tap(settings.findViewById(R.id.smart_device_set));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SmartDeviceAlarmActivity.class.getName(), next.getComponent().getClassName());
        // The controller is kept, not only the activity, because after the loop the same screen is
        // paused and resumed to refresh its list.
        org.robolectric.android.controller.ActivityController<SmartDeviceAlarmActivity> sensorScreen =
                Robolectric.buildActivity(SmartDeviceAlarmActivity.class, next).setup();
        SmartDeviceAlarmActivity sensors = sensorScreen.get();
        idle();

        // The list checks after the loop expect the sensors in exactly this order.
        String[] ids = {"5e5e0001", "5e5e0002"};
        for (String id : ids) {
            // The user sets the sensor to pair, then adds it from the gateway's sensor screen.
            FunSDK.sensorPairing(sn, id, 1, "Door " + id);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            CamSet.tap(sensors.findViewById(R.id.list_add_smart_device));
            Intent select = shadowOf(sensors).getNextStartedActivity();
            assertEquals(SmartDeviceSelectActivity.class.getName(), select.getComponent().getClassName());
            SmartDeviceSelectActivity kinds = Robolectric.buildActivity(SmartDeviceSelectActivity.class, select).setup().get();
            GridView grid = kinds.findViewById(R.id.smart_dev_gv);
            // Clicks grid position 0 with no view and id 0; the intent it starts shows that this
            // entry leads to the alarm sensor add screen.
            grid.performItemClick(null, 0, 0);
            Intent add = shadowOf(kinds).getNextStartedActivity();
            assertEquals(AddAlarmDetectionActivity.class.getName(), add.getComponent().getClassName());
            AddAlarmDetectionActivity adding = Robolectric.buildActivity(AddAlarmDetectionActivity.class, add).setup().get();
            idle();
            // Once idle, the add screen must have finished by itself with RESULT_OK and the paired
            // id in the "DevId" extra.
            assertTrue(adding.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(adding).getResultCode());
            assertEquals(id, shadowOf(adding).getResultIntent().getStringExtra("DevId"));
            // Robolectric does not pass results back on its own, so the add screen's result intent
            // is handed to the picker, which then shows its toast and finishes.
            shadowOf(kinds).receiveResult(add, Activity.RESULT_OK, shadowOf(adding).getResultIntent());
            assertEquals(FunSDK.TS("add_success"), ShadowToast.getTextOfLatestToast());
            assertTrue(kinds.isFinishing());
        }

        // Back on the sensor screen, which lists the gateway's sensors again.
        sensorScreen.pause().resume();
        idle();
        assertEquals(2, sensors.presenter.getDevices().size());
        assertEquals(2, sensors.deviceAdapter.getCount());
        assertEquals(ids[0], sensors.presenter.getDevices().get(0).DevID);
        assertEquals(ids[1], sensors.presenter.getDevices().get(1).DevID);

        // A sensor's row opens the alarms that the gateway reported for that sensor.
        MpsClient.sensorAlarm(sn, ids[0], "433Alarm", today(40));
        MpsClient.sensorAlarm(sn, ids[0], "433Alarm", today(35));
        MpsClient.sensorAlarm(sn, ids[1], "433Alarm", today(30));
        View sensorRow = MainScreenTest.shownRow(sensors.smartDeviceList, 0);
        // The row's tag holds its view holder, and the tap goes to the holder's itemLayout.
        CamSet.tap(((DeviceListAdapter3.DeviceHolder) sensorRow.getTag()).itemLayout);
        Intent msgs = shadowOf(sensors).getNextStartedActivity();
        assertEquals(AlarmDetectionMsg.class.getName(), msgs.getComponent().getClassName());
        // The chosen sensor reaches the alarm list as the "subSn" extra.
        assertEquals(ids[0], msgs.getStringExtra("subSn"));
        AlarmDetectionMsg list = Robolectric.buildActivity(AlarmDetectionMsg.class, msgs).setup().get();
        idle();
        // Both the loaded list and its adapter count 2, so the second sensor's alarm is left out.
        assertEquals(2, list.alarmList.size());
        assertEquals(2, list.adapter.getCount());
    }
}
