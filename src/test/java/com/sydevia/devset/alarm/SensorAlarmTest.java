package com.sydevia.devset.alarm;

import android.view.View;
import android.widget.ListView;

import com.cz.czeye.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.open;
import static com.sydevia.devset.support.CamSet.tap;
import static org.junit.Assert.assertEquals;

/** The alarm screen of a camera with door locks: a lock's alarm switch is kept by the lock it names. */
@RunWith(RobolectricTestRunner.class)
public class SensorAlarmTest {

    private static DevDyncAlarmActivity openAlarms() {
        DevDyncAlarmActivity alarms = open(DevDyncAlarmActivity.class);
        ListView locks = alarms.detectionDevList;
        locks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        locks.layout(0, 0, 1080, locks.getMeasuredHeight());
        return alarms;
    }

    @Test
    public void lockAlarmSwitchedOnAndOffReadsBack() {
        String sn = addDevice();
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"AlarmFunction\":{},"
                + "\"OtherFunction\":{\"SupportDoorLock\":true}}}", -1);
        devConfig(sn, "GetAllDevList", "{\"Name\":\"GetAllDevList\",\"GetAllDevList\":[{\"DoorLockID\":\"lock_1\","
                + "\"DoorLockName\":\"Front door\",\"DevType\":1,\"Enable\":false,\"EventHandler\":{\"MessageEnable\":true}}]}", -1);

        for (boolean on : new boolean[]{true, false}) {
            DevDyncAlarmActivity alarms = openAlarms();
            assertEquals("Front door", alarms.doorLockList.get(1).DoorLockName);
            assertEquals(!on, alarms.doorLockList.get(1).Enable);
            tap(alarms.detectionDevList.getChildAt(1).findViewById(R.id.item_right_iv));

            DevDyncAlarmActivity again = openAlarms();
            assertEquals(on, again.doorLockList.get(1).Enable);
            assertEquals(true, again.doorLockList.get(1).EventHandler.MessageEnable);
        }
    }
}
