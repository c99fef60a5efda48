package com.sydevia.activity.playback;

import android.app.Dialog;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.sydevia.MainScreenTest;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.calendarpageview.CalendarPageView;
import com.sydevia.devset.support.CamSet;
import com.sydevia.devset.support.Consent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.sydevia.devset.support.CamSet.tap;

/**
 * The portrait playback screens of a door lock's camera, opened with the extras the door lock's live
 * view gives them: the card's videos of the day, and the cloud's for a day of the cloud calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class PortraitPlayBackTest {

    /** A new user starts the program and accepts the privacy dialog: the app sets up its folders. */
    @Rule
    public final Consent consent = Consent.inDialog();

    /** The rest of the eight looper rounds (PlayBackTest.idle) the consent step takes here. */
    @Before
    public void start() {
        CamSet.idle(3);
    }

    static String addDoorLock() {
        String sn = CamSet.addDevice(String.format(Locale.ENGLISH, "%016x", System.nanoTime()), "Front door", 286326823, true);
        CamSet.idle(3);
        return sn;
    }

    static List<H264_DVR_FILE_DATA> files(PlayBackByFileFragment fragment) {
        List<H264_DVR_FILE_DATA> files = new ArrayList<>(fragment.model.mList);
        files.remove(null);
        return files;
    }

    /** The door lock's live view as the device list opens it, with its playback button tapped. */
    static DoorLockMonitorPortraitActivity playbackMenu(String sn) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DoorLockMonitorPortraitActivity.class);
        intent.putExtra("devIds", new String[]{sn});
        intent.putExtra("devTypes", new int[]{286326823});
        intent.putExtra("reviewHandles", new int[]{0});
        DoorLockMonitorPortraitActivity live = Robolectric.buildActivity(DoorLockMonitorPortraitActivity.class, intent).setup().get();
        PlayBackTest.idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(live.findViewById(R.id.monitor_play_back));
        PlayBackTest.idle();
        assertTrue(live.popupMenu.popupWindow.isShowing());
        return live;
    }

    /** The live view's playback menu: its cloud item, then a day picked on the cloud calendar, which marks the days with cloud videos. */
    static Intent cloudDayFromLiveView(String sn, Calendar day) {
        DoorLockMonitorPortraitActivity live = playbackMenu(sn);
        tap(live.popupMenu.cloudItem);
        PlayBackTest.idle();
        Dialog calendar = ShadowDialog.getLatestDialog();
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            tap(calendar.findViewById(R.id.dlg_calendar_left_tv));
            PlayBackTest.idle();
        }
        CalendarPageView page = PlayBackTest.pageOf(calendar.findViewById(R.id.dlg_calendar_viewpager), day);
        assertTrue(page.cardView.fileCalendars.containsKey(String.format(Locale.ENGLISH, "%1$tY%1$tm%1$td", day)));
        PlayBackTest.tapDay(page, day);
        PlayBackTest.idle();
        return shadowOf(live).getNextStartedActivity();
    }

    @Test
    public void cardPlaybackListsTheDaysVideos() {
        String sn = addDoorLock();
        // The lock's card: its battery reply then tells the live view a card is in.
        FunSDK.DevSetConfigByJson(0, sn, "StorageInfo", "{\"StorageInfo\":[{\"PartNumber\":1,\"Partition\":[{\"Status\":0,"
                + "\"TotalSpace\":\"0x00007800\",\"RemainSpace\":\"0x00001E00\"}]}]}", -1, 5000, 0);
        DoorLockMonitorPortraitActivity live = playbackMenu(sn);
        tap(live.popupMenu.recordItem);
        Intent toPlayback = shadowOf(live).getNextStartedActivity();
        assertEquals(sn, toPlayback.getStringExtra("devId"));
        PlayBackPortraitActivity playback = Robolectric.buildActivity(PlayBackPortraitActivity.class, toPlayback).setup().get();
        PlayBackTest.idle();
        assertFalse(playback.isFinishing());
        // Today's three card videos: 08:00, 12:30 (alarm) and 20:00.
        List<H264_DVR_FILE_DATA> files = files(playback.fileFragment);
        assertEquals(3, files.size());
        assertEquals("08:00:00", files.get(0).getStartTimeOfDay());
        assertTrue(files.get(1).getFileName().contains("[A]"));
        char[][] table = playback.timeFragment.getModelInstance().getData();
        assertEquals(1, table[48][0] & 0x0f);
    }

    @Test
    public void cardPlaybackWithoutACardSaysSo() {
        DoorLockMonitorPortraitActivity live = playbackMenu(addDoorLock());
        tap(live.popupMenu.recordItem);
        assertEquals(FunSDK.TS("No_SDcard"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(live).getNextStartedActivity());
    }

    /** A logged-in user's door lock whose cloud service runs for another month, and the cloud playback
     * that its live view opens for the calendar day two days before day (which is moved there). */
    private static Intent cloudDayTwoDaysAgo(Calendar day) {
        String account = String.format(Locale.ENGLISH, "%016x", System.nanoTime());
        MainScreenTest.loginWithDevices(account + "@example.com", account, account + "2");
        String sn = addDoorLock();
        PlayBackTest.cloudForAMonth(sn);
        day.add(Calendar.DAY_OF_MONTH, -2);
        return cloudDayFromLiveView(sn, day);
    }

    @Test
    public void cloudPlaybackOfACalendarDayListsItsVideos() {
        Calendar day = Calendar.getInstance();
        Intent intent = cloudDayTwoDaysAgo(day);
        assertEquals(CloudPlayBackPortraitActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(day.get(Calendar.DAY_OF_MONTH), intent.getIntExtra("day", 0));
        CloudPlayBackPortraitActivity playback = Robolectric.buildActivity(CloudPlayBackPortraitActivity.class, intent).setup().get();
        PlayBackTest.idle();
        assertFalse(playback.isFinishing());
        // That day's cloud videos: 09:15-09:16 and 18:40-18:42.
        List<H264_DVR_FILE_DATA> files = files(playback.fileFragment);
        assertEquals(2, files.size());
        assertEquals(day.get(Calendar.DAY_OF_MONTH), files.get(0).st_3_beginTime.st_2_day);
        char[][] table = playback.timeFragment.getModelInstance().getData();
        assertTrue(table[277 / 5][277 % 5] != 0);
        assertTrue(table[560 / 5][560 % 5] != 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aPlayingCloudVideoPausesAtTheFirstPauseTouch() {
        CloudPlayBackPortraitActivity playback = Robolectric.buildActivity(CloudPlayBackPortraitActivity.class,
                cloudDayTwoDaysAgo(Calendar.getInstance())).setup().get();
        PlayBackTest.idle();
        PlayBackTest.touchFirstFile(playback.fileFragment);
        assertEquals("the cloud video plays", 0, playback.cloudPlayback.getPlayState());
        PlayBackTest.touchOnScreen(playback.findViewById(R.id.playback_stop));
        assertEquals("the first Pause touch pauses it", 1, playback.cloudPlayback.getPlayState());
    }
}
