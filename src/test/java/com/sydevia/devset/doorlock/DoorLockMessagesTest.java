/*
 * Robolectric tests that register an account holding a door lock and two cameras, log in, and post
 * lock messages and device alarms through MpsClient before opening the lock's message menu from
 * the message button on its row in the device list. The menu leads to a list of notices or of
 * exceptions, each filtered and ordered from what was posted. A notice carrying DlOpenCount opens
 * the statistics screen, an exception opens its picture, and the title bar clears everything.
 * Messages are stamped today at a chosen hour, so their order depends on the hour alone.
 */
package com.sydevia.devset.doorlock;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.StructBytes;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.sydevia.activity.share.ShareDevicesTest;
import com.sydevia.devset.doorlock.message.DoorLockMsgActivity;
import com.sydevia.devset.doorlock.message.DoorLockMsgPreActivity;
import com.sydevia.devset.doorlock.messagestatistics.DoorMsgStatisticsActivity;
import com.sydevia.devset.support.CamSet;
import com.sydevia.fragment.device.DeviceFragment;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.support.Consent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static com.sydevia.devset.support.CamSet.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The door lock's messages, as the lock sent them to the cloud through its device: opened after a
 * login from the message button of the lock's row in the device list, listed by kind (notices or
 * exceptions), with the lock's open-count statistics and the pictures of its alarms.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorLockMessagesTest {

    @Rule
    public final Consent consent = Consent.inTest();

    /**
     * Formats today at the given hour and minute with zero seconds, e.g. 9, 0 gives today's date
     * with 09:00:00; Locale.ENGLISH keeps the digits ASCII whatever the default locale.
     */
    static String today(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(c.getTime());
    }

    /**
     * Always returns the last 16 characters of prefix plus hex, so the hex digits are left-padded
     * with what remains of the prefix; e.g. hex 1a2b3c cuts the first six characters, d00r00, and
     * gives 00000000001a2b3c.
     */
    static String serial() {
        String hex = Long.toHexString(System.nanoTime());
        return ("d00r000000000000" + hex).substring(hex.length());
    }

    /**
     * Builds a lock message body with MsgType, and Msg only when msg isn't null; messages without
     * a user, such as the doorbell call or low battery, pass null.
     */
    static JSONObject lock(String msgType, String msg) {
        JSONObject ext = new JSONObject();
        ext.put("MsgType", msgType);
        if (msg != null) {
            ext.put("Msg", msg);
        }
        return ext;
    }

    /** A new account holding a door lock (the add screen's Door lock) and two cameras, logged in from the login screen. */
    static MainActivity loginWithLock(String lockSn) {
        // The lock is added under the new account before loginWithDevices, so after login it is in
        // the device list with the two cameras.
        String account = ShareDevicesTest.unique("lock");
        FunSDK.SysSendEmailLinkToRegisterUser(0, account, "secret123", 0);
        FunSDK.SysGetDevList(0, account, "secret123", 0);
        SDBDeviceInfo info = new SDBDeviceInfo();
        // The struct's text fields are filled with setText and the whole struct serialized with
        // toBytes for SysAddDevice.
        StructBytes.setText(info.st_0_Devmac, lockSn);
        StructBytes.setText(info.st_1_Devname, "Front door");
        StructBytes.setText(info.st_4_loginName, "admin");
        // The same type number is passed to DoorLockMsgPreActivity.start in the last test.
        info.st_7_nType = 286326823;
        FunSDK.SysAddDevice(0, StructBytes.toBytes(info), "", "", 0);
        return MainScreenTest.loginWithDevices(account, serial(), serial());
    }

    /** Taps the message button of the lock's row: the lock's message menu. */
    static DoorLockMsgPreActivity openMessages(MainActivity main, String lockSn) {
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        int row = -1;
        // With a duplicate serial the last match wins; no match leaves -1 and fails the assert.
        for (int i = 0; i < devices.mAdapter.getCount(); i++) {
            if (lockSn.equals(devices.mDeviceList.getDevice(i).getSN())) {
                row = i;
            }
        }
        assertTrue("the lock is listed", row >= 0);
        CamSet.later();
        // The list is laid out at 1080 by at most 1920 so its rows exist; the child index adds
        // header views and subtracts the first visible position, e.g. row 2 with one header and
        // first visible 0 is child 3.
        devices.mListView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        devices.mListView.layout(0, 0, 1080, 1920);
        CamSet.tap(devices.mListView.getChildAt(row + devices.mListView.getHeaderViewsCount() - devices.mListView.getFirstVisiblePosition()).findViewById(R.id.btn_main_dev_list_msg));
        idle();
        return CamSet.next(main, DoorLockMsgPreActivity.class);
    }

    static String rowTitle(ListView list, int position) {
        // A ListView with headers wraps its adapter, so the data position is shifted by the header
        // count before asking for the view.
        View row = list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
        return ((TextView) row.findViewById(R.id.item_title_tv)).getText().toString();
    }

    @Test
    public void noticesListedNewestFirstOpenTheLocksStatistics() {
        String sn = serial();
        MainActivity main = loginWithLock(sn);
        // Five messages posted out of hour order: three notices, a doorbell call, and one
        // exception at 07:00.
        MpsClient.lockMessage(sn, "DoorLockNotify", today(8, 0), lock("Passwd", "Dad"));
        MpsClient.lockMessage(sn, "DoorLockNotify", today(9, 0), lock("FingerPrint", "Mum"));
        MpsClient.lockMessage(sn, "DoorLockCall", today(10, 0), lock("DoorBell", null));
        JSONObject count = lock("DoorLockOpenCount", null);
        count.put("DlOpenCount", JSON.parseObject("{\"AllMsgUserInfo\":[{\"Serial\":\"01\",\"NickName\":\"Dad\"},"
                + "{\"Serial\":\"02\",\"NickName\":\"Mum\"}]}"));
        MpsClient.lockMessage(sn, "DoorLockNotify", today(11, 0), count);
        MpsClient.lockMessage(sn, "DoorLockAlarm", today(7, 0), lock("LowBattery", null));

        DoorLockMsgPreActivity pre = openMessages(main, sn);
        assertEquals(View.GONE, pre.devMsgLayout.getVisibility());
        CamSet.later();
        CamSet.tap(pre.notifyLayout);
        DoorLockMsgActivity notices = CamSet.next(pre, DoorLockMsgActivity.class);
        assertEquals(FunSDK.TS("Notice_Message_2"), ((XTitleBar) notices.findViewById(R.id.dev_set_title)).getTitleText());
        // Only the notices and calls, the newest first; the exception stays out.
        assertEquals(4, notices.alarmList.size());
        // Rows by hour, newest first: 11:00 statistics, 10:00 doorbell, 09:00 Mum, 08:00 Dad; a
        // user's notice is titled with the name followed by the translated Has_go_home.
        assertEquals(FunSDK.TS("Message_Statistics"), rowTitle(notices.listView, 0));
        assertEquals(FunSDK.TS("DoorBell_pressed"), rowTitle(notices.listView, 1));
        assertEquals("Mum" + FunSDK.TS("Has_go_home"), rowTitle(notices.listView, 2));
        assertEquals("Dad" + FunSDK.TS("Has_go_home"), rowTitle(notices.listView, 3));

        // The first data row sits after the header views; clicking it opens statistics for the
        // 11:00 open-count message.
        notices.listView.performItemClick(null, notices.listView.getHeaderViewsCount(), 0);
        DoorMsgStatisticsActivity stats = CamSet.next(notices, DoorMsgStatisticsActivity.class);
        // The two users in AllMsgUserInfo give two rows, in the order they were posted.
        assertEquals(2, stats.listView.getAdapter().getCount());
        View first = stats.listView.getAdapter().getView(0, null, stats.listView);
        View second = stats.listView.getAdapter().getView(1, null, stats.listView);
        assertEquals("Dad", ((ListSelectItem) first.findViewById(R.id.doorlock_msg_user_info)).getTitleView().getText().toString());
        assertEquals("Mum", ((ListSelectItem) second.findViewById(R.id.doorlock_msg_user_info)).getTitleView().getText().toString());
    }

    @Test
    public void exceptionsOpenTheirPictureAndClearingLeavesNone() {
        String sn = serial();
        MainActivity main = loginWithLock(sn);
        MpsClient.lockMessage(sn, "DoorLockAlarm", today(7, 0), lock("LowBattery", null));
        // A PIRAlarm posted for the lock's serial through deviceAlarm joins the exceptions and is
        // listed under the loitering text.
        MpsClient.deviceAlarm(sn, 0, "PIRAlarm", today(6, 0));
        MpsClient.lockMessage(sn, "DoorLockNotify", today(8, 0), lock("Passwd", "Dad"));

        DoorLockMsgPreActivity pre = openMessages(main, sn);
        CamSet.later();
        CamSet.tap(pre.alarmLayout);
        DoorLockMsgActivity alarms = CamSet.next(pre, DoorLockMsgActivity.class);
        assertEquals(FunSDK.TS("Exception_Message"), ((XTitleBar) alarms.findViewById(R.id.dev_set_title)).getTitleText());
        // The lock's alarm and the device's loitering alarm; the notice stays out.
        assertEquals(2, alarms.alarmList.size());
        // The 07:00 lock alarm comes before the 06:00 PIR alarm.
        assertEquals(FunSDK.TS("DL_LowBattery"), rowTitle(alarms.listView, 0));
        assertEquals(FunSDK.TS("IDR_MSG_LOITERING"), rowTitle(alarms.listView, 1));
        alarms.listView.performItemClick(null, alarms.listView.getHeaderViewsCount(), 0);
        Intent picture = shadowOf(alarms).getNextStartedActivity();
        assertEquals(AlarmPicViewActivity.class.getName(), picture.getComponent().getClassName());
        // The picture screen is given the lock's serial as devId.
        assertEquals(sn, picture.getStringExtra("devId"));

        // Clearing all the lock's messages, confirmed in the dialog.
        CamSet.tap(((XTitleBar) pre.findViewById(R.id.dev_set_title)).rightText);
        idle();
        // Clearing takes effect only once the dialog's confirm button is tapped.
        CamSet.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive));
        idle();
        assertEquals(FunSDK.TS("Delete_S"), ShadowToast.getTextOfLatestToast());
        CamSet.later();
        CamSet.tap(pre.alarmLayout);
        DoorLockMsgActivity none = CamSet.next(pre, DoorLockMsgActivity.class);
        // Reopened, the exceptions list is empty and the not-found toast shows.
        assertEquals(0, none.alarmList.size());
        assertEquals(FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeviceNotInTheListOrStatisticsWithoutCountsCloseWithTheirMessage() {
        String sn = serial();
        MainActivity main = loginWithLock(sn);
        // A push of a device this account no longer holds.
        DoorLockMsgPreActivity.start(main, serial(), "", 286326823, false);
        DoorLockMsgPreActivity gone = CamSet.next(main, DoorLockMsgPreActivity.class);
        assertEquals(FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), ShadowToast.getTextOfLatestToast());
        assertTrue(gone.isFinishing());

        // An open-count message that came without its counts.
        MpsClient.lockMessage(sn, "DoorLockNotify", today(11, 0), lock("DoorLockOpenCount", null));
        DoorLockMsgPreActivity pre = openMessages(main, sn);
        CamSet.later();
        CamSet.tap(pre.notifyLayout);
        DoorLockMsgActivity notices = CamSet.next(pre, DoorLockMsgActivity.class);
        // The count message is still listed, but its statistics screen toasts Data_exception and
        // finishes, as it carries no DlOpenCount.
        assertEquals(1, notices.alarmList.size());
        notices.listView.performItemClick(null, notices.listView.getHeaderViewsCount(), 0);
        DoorMsgStatisticsActivity stats = CamSet.next(notices, DoorMsgStatisticsActivity.class);
        assertEquals(FunSDK.TS("Data_exception"), ShadowToast.getTextOfLatestToast());
        assertTrue(stats.isFinishing());
    }
}
