package com.sydevia.devset.alert;

import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.MainScreenTest;
import com.sydevia.devset.DevIntelligentAlertActivity;
import com.sydevia.devset.idr.IDRMainSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.support.CamSet.tap;
import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.later;
import static com.sydevia.devset.support.CamSet.next;
import static com.sydevia.devset.support.CamSet.open;
import static org.junit.Assert.assertEquals;

/** The intelligent alert screen of a doorbell, opened from its settings menu after login. */
@RunWith(RobolectricTestRunner.class)
public class IntelligentAlertTest {

    /** A doorbell's device type (the add screen's DEV_IDR). */
    static final int DOORBELL = 21;

    private static String doorbell(String account) {
        MainScreenTest.loginWithDevices(account, String.format("a1e7%012x", System.nanoTime() % 0xffffffffL),
                String.format("a2e7%012x", System.nanoTime() % 0xffffffffL));
        String sn = addDevice(DOORBELL);
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"OtherFunction\":"
                + "{\"SupportPirAlarm\":true,\"SupportPirSensitive\":true},\"AlarmFunction\":{\"IntellAlertAlarm\":true}}}", -1);
        devConfig(sn, "Alarm.PIR", "{\"Name\":\"Alarm.PIR.[0]\",\"Alarm.PIR.[0]\":{\"Enable\":true,\"PIRCheckTime\":2,"
                + "\"PirSensitive\":3,\"EventHandler\":{\"RecordLatch\":10}}}", 0);
        devConfig(sn, "Alarm.IntellAlertAlarm", "{\"Name\":\"Alarm.IntellAlertAlarm\",\"Alarm.IntellAlertAlarm\":"
                + "{\"Enable\":true,\"Duration\":10,\"EventHandler\":{\"VoiceType\":1}}}", -1);
        devConfig(sn, "MultiLanguage", "{\"Name\":\"MultiLanguage\",\"MultiLanguage\":[\"English\",\"SimpChinese\"]}", -1);
        devConfig(sn, "General.Location.Language", "{\"Name\":\"General.Location.Language\",\"General.Location.Language\":\"English\"}", -1);
        devConfig(sn, "NetWork.SetEnableVideo", "{\"Name\":\"NetWork.SetEnableVideo\",\"NetWork.SetEnableVideo\":{\"Enable\":true}}", -1);
        return sn;
    }

    private static DevIntelligentAlertActivity openFromMenu() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), IDRMainSetActivity.class);
        intent.putExtra("storage", Integer.MIN_VALUE);
        intent.putExtra("is_activity_destroy_sleep_dev", true);
        IDRMainSetActivity menu = open(IDRMainSetActivity.class, intent);
        assertEquals(View.VISIBLE, menu.intelligentAlertItem.getVisibility());
        later();
        tap(menu.intelligentAlertItem);
        return next(menu, DevIntelligentAlertActivity.class);
    }

    @Test
    public void settingsReadFromTheDeviceAndChangesReadBack() {
        doorbell("alert1@example.com");
        DevIntelligentAlertActivity alert = openFromMenu();
        assertEquals(1, alert.detectionAlarmItem.getSwitchState());
        assertEquals(View.VISIBLE, alert.sensitivityItem.getVisibility());
        assertEquals(FunSDK.TS("TR_PIR_Medium"), alert.sensitivityItem.getRightText());
        assertEquals(1, alert.alarmSwitchItem.getSwitchState());
        assertEquals("10" + FunSDK.TS("s"), alert.alarmTimeItem.getRightText());
        assertEquals(1, alert.recordEnableItem.getSwitchState());
        assertEquals(2, alert.pirDurationSeekBar.getProgress());
        assertEquals("2" + FunSDK.TS("s"), alert.pirDurationText.getText().toString());

        later();
        tap(alert.alarmSwitchItem);
        idle();
        assertEquals(View.GONE, alert.alarmSetLayout.getVisibility());
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        later();
        tap(alert.recordEnableItem);
        idle();

        DevIntelligentAlertActivity again = openFromMenu();
        assertEquals(0, again.alarmSwitchItem.getSwitchState());
        assertEquals(0, again.recordEnableItem.getSwitchState());
        assertEquals(1, again.detectionAlarmItem.getSwitchState());
    }
}
