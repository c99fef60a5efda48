/*
 * Robolectric tests for a gateway's sensors screen reached from the device settings: sensor alarm
 * switches, the gateway's mode menu, and renaming or deleting a sensor. gateway() seeds the
 * device's abilities and a two-sensor list, openSensors opens the screen the way the settings row
 * does, and row reaches a shown row's holder so its buttons can be tapped. Every test checks its
 * change by opening the screen again, which reads the sensors and mode back from the gateway.
 */
package com.sydevia.devset.smartdevice;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.MainScreenTest;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.smartdevice.view.SmartDeviceAlarmActivity;
import com.sydevia.devset.support.CamSet;

import app.ui.adapter.DeviceListAdapter3;
import common.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.support.CamSet.tap;
import static com.sydevia.devset.support.CamSet.type;
import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.later;
import static com.sydevia.devset.support.CamSet.open;
import static org.junit.Assert.assertEquals;

/**
 * A smart-home gateway's sensors and their alarms, from the device's settings menu: whether each sensor
 * alarms in the gateway's mode, the mode chosen, a sensor renamed or deleted, each read back on reopening.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartDeviceAlarmsTest {

    /** A gateway holding a door sensor and a motion sensor. */
    static String gateway() {
        String sn = addDevice();
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{"
                + "\"AlarmFunction\":{\"ConsumerRemote\":true,\"SensorAlarmCenter\":true},"
                + "\"OtherFunction\":{\"SupportConsSensorAlarmLink\":true}}}", -1);
        // The list order fixes the row positions the tests rely on: Door is row 0 and Hall is row
        // 1.
        devConfig(sn, "GetAllDevList", "{\"Name\":\"GetAllDevList\",\"GetAllDevList\":["
                + "{\"DevID\":\"5e5e1001\",\"DevType\":110,\"DevName\":\"Door\"},"
                + "{\"DevID\":\"5e5e1002\",\"DevType\":111,\"DevName\":\"Hall\"}]}", -1);
        return sn;
    }

    /** The sensors screen as the settings menu's smart devices row opens it, for a gateway that links sensor alarms. */
    static SmartDeviceAlarmActivity openSensors() {
        // Tests call gateway() first, because the screen's row and sensor list depend on the
        // abilities and sensors seeded there.
        DevSettingActivity settings = open(DevSettingActivity.class);
        later();
        tap(settings.findViewById(R.id.smart_device_set));
        SmartDeviceAlarmActivity sensors = CamSet.next(settings, SmartDeviceAlarmActivity.class);
        later();
        return sensors;
    }

    static DeviceListAdapter3.DeviceHolder row(SmartDeviceAlarmActivity sensors, int position) {
        // Each shown row keeps its adapter holder as its view tag, and that gives access to the
        // row's buttons and delete view.
        return (DeviceListAdapter3.DeviceHolder) MainScreenTest.shownRow(sensors.smartDeviceList, position).getTag();
    }

    static String title(SmartDeviceAlarmActivity sensors) {
        return ((TextView) sensors.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void sensorAlarmSwitchedOnReadsBackOnReopen() {
        gateway();
        SmartDeviceAlarmActivity sensors = openSensors();
        assertEquals(2, sensors.deviceAdapter.getCount());
        assertEquals("Door", sensors.presenter.getDevices().get(0).DevName);
        assertEquals(0, sensors.presenter.getDevices().get(1).getAlarmStatus());

        // The first right button on Hall's row switches its alarm on. A reopened screen must read
        // 1 for Hall and still 0 for Door.
        tap(row(sensors, 1).rightButton.buttons[0]);
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());

        SmartDeviceAlarmActivity again = openSensors();
        assertEquals(1, again.presenter.getDevices().get(1).getAlarmStatus());
        assertEquals(0, again.presenter.getDevices().get(0).getAlarmStatus());
    }

    @Test
    public void modeChosenReadsBackWithItsOwnSensorAlarms() {
        gateway();
        SmartDeviceAlarmActivity sensors = openSensors();
        assertEquals(FunSDK.TS("mode_at_home"), title(sensors));
        // Door's alarm is switched on in the at-home mode, before the mode changes.
        tap(row(sensors, 0).rightButton.buttons[0]);
        idle();
        later();

        // The title opens the mode menu; the second mode is chosen.
        tap(sensors.findViewById(R.id.title));
        idle();
        tap(MainScreenTest.shownRow(sensors.modeMenuList, 1));
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertEquals(FunSDK.TS("mode_watch_home"), title(sensors));
        // The door sensor alarms at home, not (yet) in the second mode.
        assertEquals(0, sensors.presenter.getDevices().get(0).getAlarmStatus());

        SmartDeviceAlarmActivity again = openSensors();
        assertEquals(FunSDK.TS("mode_watch_home"), title(again));
        assertEquals(0, again.presenter.getDevices().get(0).getAlarmStatus());

        // The third mode has the name the gateway gives it.
        tap(again.findViewById(R.id.title));
        idle();
        tap(MainScreenTest.shownRow(again.modeMenuList, 2));
        idle();
        // The third mode's title is the name the gateway gives it, not a translated text.
        assertEquals("Custom", title(again));
    }

    @Test
    public void newlyAddedSensorsEachKeepTheirOwnAlarmStatus() {
        gateway();
        SmartDeviceAlarmActivity sensors = openSensors();
        tap(row(sensors, 0).rightButton.buttons[0]);
        idle();
        // Both sensors count as just added, so the screen sends each one's status to the gateway.
        PreferenceHelper.getInstance(sensors).putBoolean("sensor_first_add0015e5e1001", true);
        PreferenceHelper.getInstance(sensors).putBoolean("sensor_first_add0015e5e1002", true);

        SmartDeviceAlarmActivity again = openSensors();
        idle();
        assertEquals(1, again.presenter.getDevices().get(0).getAlarmStatus());
        assertEquals(0, again.presenter.getDevices().get(1).getAlarmStatus());
    }

    /** A gateway's sensors, with the first one's rename dialog opened by its long press. */
    static Dialog renameFirstSensor() {
        gateway();
        // A long press on the first row's item opens the rename dialog, shown as the latest
        // dialog.
        row(openSensors(), 0).itemLayout.performLongClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void sensorRenamedReadsBackAndADeletedOneIsGone() {
        Dialog dialog = renameFirstSensor();
        EditText name = dialog.findViewById(R.id.dev_name);
        assertEquals("Door", name.getText().toString());
        // The typed name contains quotes, and it reads back without them as Back door.
        type(name, "Back \"door\"");
        tap(dialog.findViewById(R.id.modify_ok));
        idle();
        assertEquals(FunSDK.TS("Modify_Dev_Name_Success"), ShadowToast.getTextOfLatestToast());
        later();

        SmartDeviceAlarmActivity again = openSensors();
        assertEquals("Back door", again.presenter.getDevices().get(0).DevName);

        // Deleting row 1 (Hall) leaves one row on screen and one sensor on the gateway.
        tap(row(again, 1).deleteView);
        idle();
        assertEquals(FunSDK.TS("Delete_S"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, again.deviceAdapter.getCount());
        assertEquals(1, openSensors().presenter.getDevices().size());
    }

    @Test
    public void sensorRenamedWithNoNameTakesTheFieldsHint() {
        Dialog dialog = renameFirstSensor();
        EditText name = dialog.findViewById(R.id.dev_name);
        assertEquals(FunSDK.TS("dev_name"), name.getHint().toString());
        // An empty name is accepted, and the sensor is stored under the field's hint text.
        CamSet.type(name, "");
        CamSet.tap(dialog.findViewById(R.id.modify_ok));
        assertEquals(FunSDK.TS("Modify_Dev_Name_Success"), ShadowToast.getTextOfLatestToast());
        later();
        assertEquals(FunSDK.TS("dev_name"), openSensors().presenter.getDevices().get(0).DevName);
    }
}
