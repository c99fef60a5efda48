package com.sydevia.activity.alarm;

import com.sydevia.devset.support.CamSet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import app.dialog2.DialogHelper;
import com.sydevia.activity.alarm.view.AlarmPicShowActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.ui.controls.BatteryView;

import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.MyApplication;
import com.sydevia.devset.support.Consent;

import records.AlarmRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.MainScreenTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alarm messages of a device as its cameras reported them to the cloud (the SDK stand-in's alarm service). */
@RunWith(RobolectricTestRunner.class)
public class AlarmMessagesTest {

    @Rule
    public final Consent consent = Consent.inTest();

    static String time(int daysBack, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysBack);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(c.getTime());
    }

    /** Waits for work that runs off the main thread (picture downloads) to post its result. */
    static void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
    }

    /** Lays the grid out with room for all its cells (its wrap_content height is 0 under the test's window). */
    static void layOut(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 320, grid.getMeasuredHeight());
    }

    @Test
    public void alarmListGroupsByDayAndOpensThePictures() {
        String sn = "c1b2c3d4e5f60001";
        MainActivity main = MainScreenTest.loginWithDevices("alarm1@example.com", sn, "c1b2c3d4e5f60002");
        // The login page's own notices (a new user's empty saved account) are not this job's.
        ShadowToast.reset();
        MpsClient.deviceAlarm(sn, 0, "VideoMotion", time(0, 0, 10));
        MpsClient.deviceAlarm(sn, 0, "HumanDetect", time(0, 0, 5));
        MpsClient.deviceAlarm(sn, 0, "VideoMotion", time(1, 9, 30));
        MpsClient.deviceAlarm("c1b2c3d4e5f60002", 0, "VideoMotion", time(0, 0, 1));

        // As a push notice of the device opens it.
        Intent push = new Intent(main, AlarmMessActivity.class);
        push.putExtra("push_notice", true);
        push.putExtra("sn_val", sn);
        push.putExtra("devType", 0);
        AlarmMessActivity list = Robolectric.buildActivity(AlarmMessActivity.class, push).setup().get();
        idle();
        // Today's alarms of this device, in one group for the day.
        String today = time(0, 0, 0).substring(0, 10);
        assertEquals(1, list.alarmGroups.size());
        assertEquals(today, list.alarmGroups.get(0).getDate());
        assertEquals(2, list.alarmGroups.get(0).getCount());
        assertEquals(1, list.alarmListView.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.alarm_mess).getVisibility());

        list.alarmListView.performItemClick(null, 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AlarmPicShowActivity.class.getName(), next.getComponent().getClassName());
        AlarmPicShowActivity pics = Robolectric.buildActivity(AlarmPicShowActivity.class, next).setup().get();
        settle(5);
        RecyclerView grid = pics.findViewById(R.id.rv_alarm_pic_show);
        assertEquals(2, grid.getAdapter().getItemCount());

        layOut(grid);
        // The grid's thumbnails come from the cloud's picture server.
        settle(20);
        layOut(grid);
        CamSet.tap(grid.findViewHolderForAdapterPosition(0).itemView);
        Intent view = shadowOf(pics).getNextStartedActivity();
        assertEquals(AlarmPicViewActivity.class.getName(), view.getComponent().getClassName());
        AlarmInfo alarm = (AlarmInfo) view.getSerializableExtra("alarm");
        assertEquals(time(0, 0, 10), alarm.getStartTime());
        assertEquals("VideoMotion", alarm.getEvent());

        // The picture comes from the cloud's picture server; the progress bar goes once it is shown.
        AlarmPicViewActivity pic = Robolectric.buildActivity(AlarmPicViewActivity.class, view).setup().get();
        settle(20);
        assertEquals(View.GONE, pic.findViewById(R.id.pb_qrcode).getVisibility());
        assertNull("no download failure", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(MyApplication.cachePath, sn + "_" + alarm.getId() + ".jpg").length() > 0);
    }

    /** The device's alarm pictures grid, as its alarm list opens it; the records deleted are gone from the cloud once listed. */
    static AlarmPicShowActivity pictures(MainActivity main, String sn, String... deleted) {
        Intent push = new Intent(main, AlarmMessActivity.class);
        push.putExtra("push_notice", true);
        push.putExtra("sn_val", sn);
        push.putExtra("devType", 0);
        AlarmMessActivity list = Robolectric.buildActivity(AlarmMessActivity.class, push).setup().get();
        idle();
        for (String id : deleted) {
            MpsClient.DeleteMediaFile(0, sn, "MSG", id, 1);
        }
        list.alarmListView.performItemClick(null, 0, 0);
        AlarmPicShowActivity pics = Robolectric.buildActivity(AlarmPicShowActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        settle(5);
        return pics;
    }

    /** Chooses the grid's cells in select mode and taps download; returns the alarm ids chosen. */
    static List<String> download(AlarmPicShowActivity pics, int... cells) {
        CamSet.tap(pics.titleBar.rightIcon);
        for (int cell : cells) {
            layOut(pics.recyclerView);
            CamSet.tap(pics.recyclerView.findViewHolderForAdapterPosition(cell).itemView);
        }
        List<String> ids = new ArrayList<>();
        for (AlarmRecord record : pics.picAdapter.getSelectedList()) {
            ids.add(((AlarmInfo) record.getData()).getId());
        }
        CamSet.tap(pics.downloadButton);
        return ids;
    }

    static void assertOnDisk(String sn, List<String> ids) {
        for (String id : ids) {
            assertTrue(id + ".jpg is saved", new File(MyApplication.buildRecordPath(sn), id + ".jpg").length() > 0);
        }
    }

    /**
     * Pictures chosen in the grid are downloaded to the device's record folder, batch after batch, with their progress
     * in the app's download dialog; a picture the cloud no longer gives is counted too, so its batch ends.
     */
    @Test
    public void selectedPicturesDownloadWithTheProgressDialog() {
        String sn = "c1b2c3d4e5f600a1";
        MainActivity main = MainScreenTest.loginWithDevices("alarm3@example.com", sn);
        String newest = null;
        for (int i = 0; i < 5; i++) {
            newest = MpsClient.deviceAlarm(sn, 0, "VideoMotion", time(0, 0, 10 + i));
        }
        // The newest record (the first cell) is deleted on the cloud, with its picture, after the list shows it.
        AlarmPicShowActivity pics = pictures(main, sn, newest);

        List<String> two = download(pics, 0, 1);
        assertEquals(List.of(newest, two.get(1)), two);
        CamSet.idleUntil(() -> !DialogHelper.isInstanceShowing());
        // The app's download dialog showed the job, and went when it ended.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogHelper);
        assertEquals(FunSDK.TS("wnd_download"), DialogHelper.titleText.getText().toString());
        assertEquals(FunSDK.TS("wnd_download") + ":2", DialogHelper.messageText.getText().toString());
        assertEquals(FunSDK.TS("wnd_cancel"), DialogHelper.actionButton.getText().toString());
        assertEquals(FunSDK.TS("download_completed"), ShadowToast.getTextOfLatestToast());
        assertOnDisk(sn, two.subList(1, 2));
        assertFalse(new File(MyApplication.buildRecordPath(sn), newest + ".jpg").exists());

        // Three more on the same screen.
        ShadowToast.reset();
        List<String> three = download(pics, 2, 3, 4);
        assertEquals(3, three.size());
        CamSet.idleUntil(() -> !DialogHelper.isInstanceShowing());
        assertEquals(FunSDK.TS("download_completed"), ShadowToast.getTextOfLatestToast());
        assertOnDisk(sn, three);
    }

    /** A batch the user cancels while its pictures are still on their way says nothing; the next one downloads. */
    @Test
    public void cancelledDownloadSaysNothing() {
        String sn = "c1b2c3d4e5f600a2";
        MainActivity main = MainScreenTest.loginWithDevices("alarm4@example.com", sn);
        for (int i = 0; i < 3; i++) {
            MpsClient.deviceAlarm(sn, 0, "VideoMotion", time(0, 0, 10 + i));
        }
        AlarmPicShowActivity pics = pictures(main, sn);
        ShadowToast.reset();
        // A slow network: the pictures are held until the user has cancelled.
        pics.presenter.picLoader.pauseDownload();
        download(pics, 0, 1);
        CamSet.idleUntil(() -> pics.presenter.itemCount == 2);
        CamSet.tap(DialogHelper.actionButton);
        pics.presenter.picLoader.resumeDownload(true);
        CamSet.tap(pics.cancelButton);

        // The loader hands the pictures over in order: the cancelled ones before the next batch's.
        List<String> next = download(pics, 2);
        CamSet.idleUntil(() -> !DialogHelper.isInstanceShowing());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(FunSDK.TS("download_completed"), ShadowToast.getTextOfLatestToast());
        assertOnDisk(sn, next);
    }

    @Test
    public void deviceRowMessageButtonOpensTheDevicesAlarmVideos() {
        String sn = "c1b2c3d4e5f60003";
        MainActivity main = MainScreenTest.loginWithDevices("alarm2@example.com", sn, "c1b2c3d4e5f60004");
        MpsClient.deviceAlarm(sn, 0, "VideoMotion", time(0, 0, 20));
        MpsClient.deviceAlarm(sn, 0, "VideoMotion", time(0, 0, 15));
        MpsClient.deviceAlarm(sn, 0, "VideoMotion", time(2, 8, 0));
        com.sydevia.fragment.device.DeviceFragment devices = (com.sydevia.fragment.device.DeviceFragment)
                main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        int row = sn.equals(devices.mDeviceList.getDevice(0).getSN()) ? 0 : 1;
        CamSet.tap(MainScreenTest.shownRow(devices.mListView, row).findViewById(R.id.btn_main_dev_list_msg));
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AlarmPicVideoShowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(sn, next.getStringExtra("devId"));
        AlarmPicVideoShowActivity videos = Robolectric.buildActivity(AlarmPicVideoShowActivity.class, next).setup().windowFocusChanged(true).get();
        settle(5);
        // The device's alarms of the last days, as the cloud holds them.
        assertTrue(videos.presenter.hasAlarms());
        assertEquals(3, videos.alarmAdapter.getItemCount());
        // Each alarm is a row as wide as the list; tapping the last one makes it the current alarm.
        layOut(videos.alarmListView);
        View last = videos.alarmListView.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(videos.alarmListView.getWidth(), last.getWidth());
        CamSet.tap(last.findViewById(R.id.rl_pic_item));
        assertEquals(2, videos.alarmAdapter.selectedIndex);
    }

    /** A low-battery alarm shows the camera's battery on the player with its whole percentage, up to "100%", on a phone. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lowBatteryAlarmShowsTheWholePercentage() {
        String sn = "c1b2c3d4e5f60007";
        MainActivity main = MainScreenTest.loginWithDevices("alarm5@example.com", sn);
        MpsClient.deviceAlarm(sn, 0, "VideoMotion", time(0, 0, 20));
        MpsClient.lowBatteryAlarm(sn, time(0, 0, 15), 15);
        MpsClient.lowBatteryAlarm(sn, time(0, 0, 10), 100);
        com.sydevia.fragment.device.DeviceFragment devices = (com.sydevia.fragment.device.DeviceFragment)
                main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        CamSet.tap(MainScreenTest.shownRow(devices.mListView, 0).findViewById(R.id.btn_main_dev_list_msg));
        idle();
        AlarmPicVideoShowActivity videos = Robolectric.buildActivity(AlarmPicVideoShowActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        settle(5);
        layOut(videos.alarmListView);
        CamSet.tap(videos.alarmListView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_pic_item));
        idle();
        BatteryView battery = videos.batteryView;
        assertTrue(battery.isShown());
        // Where the battery draws its percentage, and how far the text reaches at the paint it draws with.
        float[] textEnd = new float[2];
        battery.draw(new Canvas(Bitmap.createBitmap(battery.getWidth(), battery.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                assertEquals("15%", text);
                textEnd[0] = x + paint.measureText(text);
                textEnd[1] = x + paint.measureText("100%");
            }
        });
        assertTrue("15% ends at " + textEnd[0], textEnd[0] > 0 && textEnd[0] <= battery.getWidth());
        assertTrue("100% ends at " + textEnd[1] + " of " + battery.getWidth(), textEnd[1] <= battery.getWidth());
        Rect shown = new Rect();
        assertTrue(battery.getGlobalVisibleRect(shown));
        assertEquals(battery.getWidth(), shown.width());
        assertTrue(shown.left >= 0 && shown.right <= videos.getWindow().getDecorView().getWidth());
        // The list's rows show the battery over their thumbnail, with the whole percentage too.
        assertEquals("15%", rowBattery(videos, 1));
        assertEquals("100%", rowBattery(videos, 2));
    }

    /** The percentage a low-battery row's battery draws, checked to end within the battery. */
    static String rowBattery(AlarmPicVideoShowActivity videos, int row) {
        View item = videos.alarmListView.findViewHolderForAdapterPosition(row).itemView;
        BatteryView battery = item.findViewById(R.id.iv_item_batteryView);
        assertTrue(battery.isShown());
        String[] drawn = new String[1];
        battery.draw(new Canvas(Bitmap.createBitmap(battery.getWidth(), battery.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn[0] = text;
                assertTrue(text + " ends at " + (x + paint.measureText(text)), x + paint.measureText(text) <= battery.getWidth());
                assertTrue(y <= battery.getHeight());
            }
        });
        return drawn[0];
    }

    /** The title bar's edit button starts select mode: two alarms ticked are deleted, from the list and the cloud. */
    @Test
    public void cloudLinkOfAScreenReusedForAnotherDeviceOpensThatDevicesCloud() {
        String first = "c1b2c3d4e5f60019", second = "c1b2c3d4e5f60020";
        MainScreenTest.loginWithDevices("alarm19@example.com", first, second);
        MpsClient.deviceAlarm(second, 0, "VideoMotion", time(0, 0, 30));
        ActivityController<AlarmPicVideoShowActivity> controller = Robolectric.buildActivity(AlarmPicVideoShowActivity.class,
                new Intent().putExtra("devId", first).putExtra("cloudState", 2)).setup().windowFocusChanged(true);
        settle(5);
        controller.newIntent(new Intent().putExtra("devId", second).putExtra("cloudState", 2));
        settle(5);
        AlarmPicVideoShowActivity videos = controller.get();
        assertTrue(videos.jumpCloudTv.isShown());
        CamSet.tap(videos.jumpCloudTv);
        assertEquals(second, shadowOf(videos).getNextStartedActivity().getStringExtra("devId"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void editButtonDeletesTheTickedAlarms() {
        String sn = "c1b2c3d4e5f60008";
        MainActivity main = MainScreenTest.loginWithDevices("alarm6@example.com", sn);
        String kept = MpsClient.deviceAlarm(sn, 0, "VideoMotion", time(0, 0, 30));
        MpsClient.deviceAlarm(sn, 0, "VideoMotion", time(0, 0, 20));
        MpsClient.deviceAlarm(sn, 0, "VideoMotion", time(0, 0, 10));
        com.sydevia.fragment.device.DeviceFragment devices = (com.sydevia.fragment.device.DeviceFragment)
                main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        CamSet.tap(MainScreenTest.shownRow(devices.mListView, 0).findViewById(R.id.btn_main_dev_list_msg));
        idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        AlarmPicVideoShowActivity videos = Robolectric.buildActivity(AlarmPicVideoShowActivity.class, open).setup().windowFocusChanged(true).get();
        settle(5);
        View edit = videos.titleBar.rightIcon;
        assertTrue(edit.isShown() && edit.getWidth() > 0 && edit.getHeight() > 0);
        CamSet.touch(edit, 1);
        ShadowToast.reset();
        CamSet.touch(videos.editDeleteBtn, 1);
        assertEquals(FunSDK.TS("delete_failed_no_item_checked"), ShadowToast.getTextOfLatestToast());
        for (int row = 1; row <= 2; row++) {
            CamSet.touch(videos.alarmListView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rl_pic_item), 1);
        }
        CamSet.waitOutClickChecks();
        CamSet.touch(videos.editDeleteBtn, 1);
        CamSet.touch(ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive), 1);
        settle(5);
        assertEquals(FunSDK.TS("Delete_S"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, videos.alarmAdapter.getItemCount());
        // The cloud holds only the one left: the page opened again lists it alone.
        AlarmPicVideoShowActivity again = Robolectric.buildActivity(AlarmPicVideoShowActivity.class, open).setup().windowFocusChanged(true).get();
        settle(5);
        assertEquals(1, again.alarmAdapter.getItemCount());
        assertEquals(kept, again.alarmAdapter.getCurrentAlarm().getAlarmInfo().getId());
    }

    @Test
    public void alarmsCloudVideoDownloadsToTheAlarmsFile() {
        String sn = "c1b2c3d4e5f60005";
        MainActivity main = MainScreenTest.loginWithDevices("alarm3@example.com", sn, "c1b2c3d4e5f60006");
        // The camera's alarm of two days ago at 09:15, whose video the cloud holds (09:15-09:16).
        MpsClient.deviceAlarm(sn, 0, "VideoMotion", time(2, 9, 15));
        com.sydevia.fragment.device.DeviceFragment devices = (com.sydevia.fragment.device.DeviceFragment)
                main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        int row = sn.equals(devices.mDeviceList.getDevice(0).getSN()) ? 0 : 1;
        CamSet.tap(MainScreenTest.shownRow(devices.mListView, row).findViewById(R.id.btn_main_dev_list_msg));
        idle();
        AlarmPicVideoShowActivity videos = Robolectric.buildActivity(AlarmPicVideoShowActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        settle(5);
        shadowOf(videos.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_VIDEO);
        // The alarm's video plays from the cloud; its controls offer the download.
        CamSet.tap(videos.downloadBtn);
        Intent download;
        do {
            download = shadowOf(videos.getApplication()).getNextStartedService();
        } while (!com.sydevia.service.VideoDownLoadService.class.getName().equals(download.getComponent().getClassName()));
        Robolectric.buildService(com.sydevia.service.VideoDownLoadService.class, download).create().startCommand(0, 1);
        settle(5);
        assertTrue(videos.presenter.hasDownloadedCurrent());
        assertEquals(1, videos.downloadBtn.getBtnValue());
    }
}
