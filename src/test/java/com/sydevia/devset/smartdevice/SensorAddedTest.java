package com.sydevia.devset.smartdevice;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.MainScreenTest;
import com.sydevia.activity.AddAlarmDetectionActivity;
import com.sydevia.devset.alarm.DevDyncAlarmActivity;
import com.sydevia.devset.smartdevice.view.SmartDeviceAlarmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.nextForResult;
import static com.sydevia.devset.support.CamSet.open;
import static com.sydevia.devset.support.CamSet.returnResult;
import static com.sydevia.devset.support.CamSet.tap;
import static org.junit.Assert.assertEquals;

/** A sensor added from the alarm screen of a gateway that takes door locks and sensors: both lists show it by its name. */
@RunWith(RobolectricTestRunner.class)
public class SensorAddedTest {

    @Test
    public void sensorAddedInTheAwayModeStartsAlarming() {
        String sn = addDevice();
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{"
                + "\"AlarmFunction\":{\"ConsumerRemote\":true,\"SensorAlarmCenter\":true},"
                + "\"OtherFunction\":{\"SupportDoorLock\":true,\"SupportConsSensorAlarmLink\":true}}}", -1);
        // The gateway is set to its second (away) mode on its sensors screen.
        SmartDeviceAlarmActivity sensors = SmartDeviceAlarmsTest.openSensors();
        tap(sensors.findViewById(R.id.title));
        idle();
        tap(MainScreenTest.shownRow(sensors.modeMenuList, 1));
        idle();
        assertEquals(FunSDK.TS("mode_watch_home"), SmartDeviceAlarmsTest.title(sensors));

        // A door sensor set to pair is added from the alarm screen's detection devices row.
        FunSDK.sensorPairing(sn, "5e5e3001", 1, "Door");
        DevDyncAlarmActivity alarms = open(DevDyncAlarmActivity.class);
        tap(alarms.detectionDevItem);
        AddAlarmDetectionActivity adding = nextForResult(alarms, AddAlarmDetectionActivity.class);
        returnResult(alarms, adding);
        // The alarm screen lists it by its name, after its motion row.
        assertEquals(2, alarms.detectionDevList.getCount());
        assertEquals("Door", ((android.widget.TextView) MainScreenTest.shownRow(alarms.detectionDevList, 1)
                .findViewById(R.id.item_left_title)).getText().toString());

        // Its first listing in the away mode gives it its starting state there: it alarms.
        SmartDeviceAlarmsTest.openSensors();
        // Opened again, the screen reads it back from the gateway.
        SmartDeviceAlarmActivity again = SmartDeviceAlarmsTest.openSensors();
        // The gateway holds the door sensor alone, with its name.
        assertEquals(1, again.presenter.getDevices().size());
        com.lib.sdk.bean.GetAllDevListBean door = again.presenter.getDevices().get(0);
        assertEquals("Door", door.DevName);
        assertEquals(1, door.getAlarmStatus());
    }
}
