package com.sydevia.activity.alarm;

import com.sydevia.devset.support.CamSet;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.Mps.MpsClient;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.devset.support.Consent;

import app.alarmmsg.MessageNotificationListener;
import app.ui.adapter.AlarmInfoAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.MainScreenTest.idle;
import static com.sydevia.activity.alarm.AlarmMessagesTest.layOut;
import static com.sydevia.activity.alarm.AlarmMessagesTest.settle;
import static com.sydevia.activity.alarm.AlarmMessagesTest.time;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The alarm message list of a device over the days the cloud keeps, and an intercom's messages of a day. */
@RunWith(RobolectricTestRunner.class)
public class AlarmMessDaysTest {

    @Rule
    public final Consent consent = Consent.inTest();

    /** The alarm list as a push notice of the device opens it. */
    static AlarmMessActivity openFromPush(MainActivity main, String sn, int devType) {
        Intent push = new Intent(main, AlarmMessActivity.class);
        push.putExtra("push_notice", true);
        push.putExtra("sn_val", sn);
        push.putExtra("devType", devType);
        AlarmMessActivity list = Robolectric.buildActivity(AlarmMessActivity.class, push).setup().get();
        settle(3);
        return list;
    }

    @Test
    public void deviceWithCloudVideoListsTheAlarmsOfTheLastWeekByDay() {
        String sn = "c1b2c3d4e5f60011";
        // The cloud knows the device as one with cloud video.
        FunSDK.deviceCapability(sn, "xmc.css.vid.normal", true);
        MainActivity main = MainScreenTest.loginWithDevices("alarm11@example.com", sn, "c1b2c3d4e5f60012");
        // Today's in the first seconds of the day: the list covers the week up to the moment it opens.
        MpsClient.deviceAlarm(sn, 0, "VideoMotion", time(0, 0, 0).replace(":00:00", ":00:02"));
        MpsClient.deviceAlarm(sn, 0, "HumanDetect", time(0, 0, 0).replace(":00:00", ":00:01"));
        MpsClient.deviceAlarm(sn, 0, "VideoMotion", time(1, 9, 30));
        MpsClient.deviceAlarm(sn, 0, "VideoMotion", time(3, 18, 0));
        // Older than the week the list covers.
        MpsClient.deviceAlarm(sn, 0, "VideoMotion", time(8, 12, 0));

        AlarmMessActivity list = openFromPush(main, sn, 0);
        assertEquals(true, list.useTimeRange);
        assertEquals(3, list.alarmGroups.size());
        assertEquals(3, list.alarmListView.getAdapter().getCount());
        // Newest day first.
        int[] daysBack = {0, 1, 3};
        int[] counts = {2, 1, 1};
        for (int i = 0; i < 3; i++) {
            assertEquals(time(daysBack[i], 0, 0).substring(0, 10), list.alarmGroups.get(i).getDate());
            assertEquals(counts[i], list.alarmGroups.get(i).getCount());
        }
    }

    @Test
    public void intercomsDayOpensItsMessagesAndADeletedOneStaysGone() {
        String sn = "c1b2c3d4e5f60013";
        MainActivity main = MainScreenTest.loginWithDevices("alarm13@example.com", sn, "c1b2c3d4e5f60014");
        MpsClient.deviceAlarm(sn, 0, "LocalAlarm", time(0, 0, 30));
        MpsClient.deviceAlarm(sn, 0, "PIRAlarm", time(0, 0, 20));

        // A video intercom (type 21): its day opens the message list of that day.
        AlarmMessActivity list = openFromPush(main, sn, 21);
        assertEquals(1, list.alarmGroups.size());
        list.alarmListView.performItemClick(null, 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MessageNotificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(sn, next.getStringExtra("devId"));
        MessageNotificationActivity messages = Robolectric.buildActivity(MessageNotificationActivity.class, next).setup().get();
        idle();
        assertEquals(2, messages.adapter.getItemCount());

        RecyclerView rows = messages.recyclerView;
        layOut(rows);
        CamSet.tap(((AlarmInfoAdapter.AlarmViewHolder) rows.findViewHolderForAdapterPosition(1)).deleteButton);
        idle();
        assertEquals(FunSDK.TS("Delete_S"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, messages.adapter.getItemCount());
        assertEquals(time(0, 0, 30), messages.alarmList.get(0).getStartTime());

        // The cloud keeps the deletion: the list opened again holds the one message left.
        messages.finish();
        AlarmMessActivity again = openFromPush(main, sn, 21);
        assertEquals(1, again.alarmGroups.size());
        assertEquals(1, again.alarmGroups.get(0).getCount());
    }

    /** An intercom's message at 00:20 today, its day opened from the push. */
    private static MessageNotificationActivity openIntercomMessage(MainActivity main, String sn) {
        MpsClient.deviceAlarm(sn, 0, "PIRAlarm", time(0, 0, 20));
        AlarmMessActivity list = openFromPush(main, sn, 21);
        list.alarmListView.performItemClick(null, 0, 0);
        MessageNotificationActivity messages = Robolectric.buildActivity(MessageNotificationActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        return messages;
    }

    /** The search for an intercom message's recording, after the login dialog: the intercom is woken and has no card. */
    @Test
    public void intercomsMessageSearchWithoutACardSaysSo() {
        String sn = "c1b2c3d4e5f60017";
        MainActivity main = MainScreenTest.loginWithDevices("alarm17@example.com", sn);
        MessageNotificationActivity messages = openIntercomMessage(main, sn);

        new MessageNotificationListener(messages).onStatusChanged(0);
        idle();
        assertEquals(FunSDK.TS("no_sd"), ShadowToast.getTextOfLatestToast());
    }

    /** The intercom refuses the wake for its password: once it is typed, the search goes on for the same message. */
    @Test
    public void intercomsMessageSearchGoesOnOnceTheDevicePasswordIsTyped() {
        String sn = "c1b2c3d4e5f60018";
        MainActivity main = MainScreenTest.loginWithDevices("alarm18@example.com", sn);
        CamSet.devConfig(sn, "StorageInfo", "{\"StorageInfo\":[{\"PartNumber\":1,\"Partition\":[{\"Status\":0,"
                + "\"TotalSpace\":\"0x00007800\",\"RemainSpace\":\"0x00001E00\"}]}]}", -1);
        MessageNotificationActivity messages = openIntercomMessage(main, sn);

        // The wake is answered with the device's password error, as the SDK reports it.
        messages.wakeCallback.onError(Message.obtain(null, 5142, -11301, 0), new MsgContent());
        idle();
        Dialog asked = ShadowDialog.getLatestDialog();
        CamSet.type(asked.findViewById(R.id.etPassword), "Secret99");
        CamSet.tap(asked.findViewById(R.id.btnOk));
        idle();
        // The message's recording plays from its minute.
        Intent playback = shadowOf(messages).getNextStartedActivity();
        assertEquals(PlayBackActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals(20, playback.getIntExtra("min", -1));
    }

    /** The title bar's clear button empties the device's messages: the empty picture shows and the button goes. */
    @Test
    public void clearingAllMessagesShowsTheEmptyList() {
        String sn = "c1b2c3d4e5f6b221";
        MainActivity main = MainScreenTest.loginWithDevices("alarmclear@example.com", sn);
        MpsClient.deviceAlarm(sn, 0, "VideoMotion", time(0, 0, 10));
        AlarmMessActivity list = openFromPush(main, sn, 0);
        assertEquals(1, list.alarmGroups.size());

        CamSet.tap(list.titleBar.rightText);
        CamSet.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive));
        settle(3);
        assertEquals(0, list.alarmGroups.size());
        assertEquals(View.VISIBLE, list.findViewById(R.id.image_no_news_iv).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.alarm_mess).getVisibility());
        assertEquals("", list.titleBar.rightText.getText().toString());
    }
}
