/*
 * Four tests in which the app writes a setting or handles an alarm push, and another screen or
 * service then reads the result. The first checks that a recorder's channel titles feed the alarm
 * list's channel popup. The second checks that the Tools screen's two switches leave
 * AlarmPushService out of the foreground and without a toast. The last two push alarms for a door
 * lock and for a base station's sensor and check which message screen the notification opens.
 * alarm builds the push JSON. notificationTapped hands that JSON to a newly created
 * AlarmPushService and returns the saved intent of the newest posted notification.
 */
package com.sydevia.service.push;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.StructBytes;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.lib.Mps.MpsClient;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.activity.AlarmDetectionMsg;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.localset.PersonalSettingsTest;
import com.sydevia.activity.localset.PersonalToolsActivity;
import com.sydevia.devset.doorlock.message.DoorLockMsgActivity;
import com.sydevia.devset.support.CamSet;
import com.sydevia.devset.support.Consent;
import com.sydevia.fragment.device.DeviceFragment;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import utils.SpUtils;

import static com.sydevia.MainScreenTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and alarm pushes read where the app wrote them: the alarm list's channels, the Tools switches, notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsTest {

    /**
     * Declared as a JUnit rule, so Consent.inTest() applies around every test in this class.
     */
    @Rule
    public final Consent consent = Consent.inTest();

    /**
     * Same pattern as the push's StartTime, in the default time zone. The stored lock and sensor
     * messages also use it, so they carry the same moment as the push.
     */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * With ext null the LinkCenterExt key is left out. Otherwise ext is inserted unquoted, so it
     * must already be JSON text. For example, alarm("x", "1", "VideoMotion", null) gives
     * {"ID":"1","AlarmInfo":{"Event":"VideoMotion","Channel":0,"StartTime":"<now>","DevMac":"x"}}.
     */
    static String alarm(String sn, String id, String event, String ext) {
        return "{\"ID\":\"" + id + "\",\"AlarmInfo\":{\"Event\":\"" + event + "\",\"Channel\":0,\"StartTime\":\"" + now()
                + "\",\"DevMac\":\"" + sn + "\"" + (ext == null ? "" : ",\"LinkCenterExt\":" + ext) + "}}";
    }

    @Test
    public void recordersAlarmListOffersItsTwoChannels() {
        String sn = "f2b2c3d4e5f60002";
        // The recorder's two channel titles are seeded before login; the popup later lists them.
        CamSet.devConfig(sn, "ChannelTitle", "{\"ChannelTitle\":[\"Gate\",\"Garden\"]}", -1);
        MainActivity main = MainScreenTest.loginWithDevices("recorder1@example.com", sn);
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Its settings opened once: the app logged in to it and learnt its channels.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        CamSet.tap(MainScreenTest.shownRow(devices.mListView, 0).findViewById(R.id.dev_set));
        CamSet.idleUntil(() -> shadowOf(main).getNextStartedActivity() != null);
        // The clock moves on again so the message button's tap is a second after the settings tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        CamSet.tap(MainScreenTest.shownRow(devices.mListView, 0).findViewById(R.id.btn_main_dev_list_msg));
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AlarmPicVideoShowActivity.class.getName(), intent.getComponent().getClassName());
        AlarmPicVideoShowActivity videos = Robolectric.buildActivity(AlarmPicVideoShowActivity.class, intent).setup().windowFocusChanged(true).get();
        idle();
        CamSet.tap(videos.chnSelectorBtn);
        // The popup is created and shown after the tap, so the check is a wait that polls both
        // conditions.
        CamSet.idleUntil(() -> videos.chnPopup != null && videos.chnPopup.isShowing());
        assertTrue(videos.chnPopup != null && videos.chnPopup.isShowing());
        // All channels, then each of the two.
        assertEquals(3, ((ExtraSpinner<?>) videos.chnPopup.getContentView()).adapter.getItemCount());
    }

    @Test
    public void toolsSwitchesOffKeepThePushServiceInTheBackgroundAndSilent() {
        String sn = "f2b2c3d4e5f60001";
        MainActivity main = MainScreenTest.loginWithDevices("tools1@example.com", sn);
        CamSet.tap(main.findViewById(R.id.tab_mine));
        idle();
        PersonalToolsActivity tools = PersonalSettingsTest.open(main, R.id.personal_tools, PersonalToolsActivity.class);
        // Each switch starts on (1). A tap asks for confirmation, and only the dialog's positive
        // button turns the switch to 0.
        for (com.ui.controls.ListSelectItem item : new com.ui.controls.ListSelectItem[]{tools.pushServiceItem, tools.pushToastItem}) {
            assertEquals(1, item.getSwitchState());
            CamSet.tap(item);
            CamSet.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive));
            assertEquals(0, item.getSwitchState());
        }

        Application app = ApplicationProvider.getApplicationContext();
        // Push is enabled for this device, so the Tools switches are the only reason left for the
        // service to stay silent.
        SpUtils.getInstance(app).putBoolean("device_push_" + sn, true);
        AlarmPushService push = Robolectric.buildService(AlarmPushService.class).create().get();
        // A null last foreground notification shows the service never went to the foreground on
        // create.
        assertNull("not a foreground service", shadowOf(push).getLastForegroundNotification());
        // Clears the toasts from the earlier taps, so the null check below sees only what the push
        // produced.
        ShadowToast.reset();
        push.handlePushMessage(sn, alarm(sn, "9301", "VideoMotion", null), false);
        idle();
        assertNull("no toast", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLocksNotificationOpensTheLocksMessages() {
        String account = "notices1@example.com";
        String lockSn = "d00rf2b2c3d40005";
        // The account is registered and its device list fetched before the lock is added. Login
        // also brings a second, ordinary device.
        FunSDK.SysSendEmailLinkToRegisterUser(0, account, "secret123", 0);
        FunSDK.SysGetDevList(0, account, "secret123", 0);
        SDBDeviceInfo lock = new SDBDeviceInfo();
        StructBytes.setText(lock.st_0_Devmac, lockSn);
        StructBytes.setText(lock.st_1_Devname, "Front door");
        StructBytes.setText(lock.st_4_loginName, "admin");
        lock.st_7_nType = 286326823;
        FunSDK.SysAddDevice(0, StructBytes.toBytes(lock), "", "", 0);
        MainScreenTest.loginWithDevices(account, "f2b2c3d4e5f60006");
        String lockExt = "{\"MsgType\":\"Passwd\",\"Msg\":\"Dad\"}";
        // A lock message with the same event and ext as the push is stored, so the messages screen
        // has one entry to list.
        MpsClient.lockMessage(lockSn, "DoorLockNotify", now(), com.alibaba.fastjson.JSON.parseObject(lockExt));
        Intent tap = notificationTapped(lockSn, alarm(lockSn, "9401", "DoorLockNotify", lockExt));
        assertEquals(DoorLockMsgActivity.class.getName(), tap.getComponent().getClassName());
        DoorLockMsgActivity messages = CamSet.open(DoorLockMsgActivity.class, tap);
        CamSet.idleUntil(() -> messages.alarmList.size() == 1);
        // The screen stays open, which shows it found the lock among the account's devices.
        assertFalse("the lock is found in the list", messages.isFinishing());
        assertEquals(1, messages.alarmList.size());
    }

    @Test
    public void aSensorsNotificationOpensItsBaseStationsSensorMessages() {
        String current = "f2b2c3d4e5f60007";
        String station = "e1b2c3d4e5f60008";
        String sensor = "5e5e0008";
        MainScreenTest.loginWithDevices("notices2@example.com", current, station);
        // The app works on the other device (the one last opened); the base station is not it.
        DataCenter.getInstance().setCurrentDeviceId(current);
        // A sensor alarm is stored under the station, keyed by the sensor's serial, so the
        // station's sensor messages have one entry.
        MpsClient.sensorAlarm(station, sensor, "IOTAlarm", now());
        Intent tap = notificationTapped(station, alarm(station, "9402", "IOTAlarm", "{\"SubSn\":\"" + sensor + "\",\"MsgType\":\"IOTAlarm\"}"));
        assertEquals(AlarmDetectionMsg.class.getName(), tap.getComponent().getClassName());
        AlarmDetectionMsg messages = CamSet.open(AlarmDetectionMsg.class, tap);
        // The screen works on the station from the push rather than the current device, and subSn
        // comes from the SubSn in the push's ext.
        assertEquals(station, messages.deviceSn);
        assertEquals(sensor, messages.subSn);
        CamSet.idleUntil(() -> messages.alarmList.size() == 1);
        assertEquals(1, messages.alarmList.size());
    }

    /** The device's alarm pushed while the push link is up; the intent its notification opens when tapped. */
    static Intent notificationTapped(String sn, String alarm) {
        Application app = ApplicationProvider.getApplicationContext();
        // Push is enabled for this device, as the service must post a notification for it.
        SpUtils.getInstance(app).putBoolean("device_push_" + sn, true);
        // The push link is up (link mode 1, as the push service's MPS init sets it): alarms are notified.
        DataCenter.getInstance().setAlarmCount(1);
        AlarmPushService push = Robolectric.buildService(AlarmPushService.class).create().get();
        push.handlePushMessage(sn, alarm, false);
        idle();
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> posted = shadowOf(notices).getAllNotifications();
        // The newest posted notification belongs to this push; the shadow of its PendingIntent
        // gives the intent that a tap would start.
        return shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent();
    }
}
