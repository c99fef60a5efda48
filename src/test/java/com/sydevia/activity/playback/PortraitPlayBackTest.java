package com.sydevia.activity.playback;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.StructBytes;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.LoginPageActivity;

import app.util.PermissionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The portrait playback screens of a door lock's camera, opened with the extras the door lock's live
 * view gives them: the card's videos of the day, and the cloud's for a day of the cloud calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class PortraitPlayBackTest {

    /** A new user starts the program and accepts the privacy dialog: the app sets up its folders. */
    @Before
    public void start() {
        Robolectric.buildActivity(LoginPageActivity.class, new Intent()).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.rl_dialog_positive).performClick();
        PlayBackTest.idle();
    }

    @After
    public void forgetConsent() {
        PermissionUtils.setPrivacyAgreed(ApplicationProvider.getApplicationContext(), false);
    }

    static String addDoorLock() {
        String sn = String.format(Locale.ENGLISH, "%016x", System.nanoTime());
        SDBDeviceInfo info = new SDBDeviceInfo();
        StructBytes.setText(info.st_0_Devmac, sn);
        StructBytes.setText(info.st_1_Devname, "Front door");
        StructBytes.setText(info.st_4_loginName, "admin");
        info.st_7_nType = 21;
        byte[] bytes = StructBytes.toBytes(info);
        FunSDK.SysAddDevice(0, bytes, "", "", 0);
        DataCenter.getInstance().replaceDevicesFromBytes(bytes);
        DataCenter.getInstance().getDeviceByMac(sn).isOnline = true;
        DataCenter.getInstance().setCurrentDeviceId(sn);
        PlayBackTest.idle();
        return sn;
    }

    static List<H264_DVR_FILE_DATA> files(PlayBackByFileFragment fragment) {
        List<H264_DVR_FILE_DATA> files = new ArrayList<>(fragment.model.mList);
        files.remove(null);
        return files;
    }

    @Test
    public void cardPlaybackListsTheDaysVideos() {
        String sn = addDoorLock();
        // The extras the door lock's live view puts for its card records.
        Intent toPlayback = new Intent(ApplicationProvider.getApplicationContext(), PlayBackPortraitActivity.class);
        toPlayback.putExtra("devId", sn);
        toPlayback.putExtra("devType", 21);
        toPlayback.putExtra("is_activity_destroy_sleep_dev", false);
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
    public void cloudPlaybackOfACalendarDayListsItsVideos() {
        String sn = addDoorLock();
        // The day the cloud calendar hands over: two days ago, as the door lock's live view puts it.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CloudPlayBackPortraitActivity.class);
        intent.putExtra("year", day.get(Calendar.YEAR));
        intent.putExtra("month", day.get(Calendar.MONTH));
        intent.putExtra("day", day.get(Calendar.DAY_OF_MONTH));
        intent.putExtra("devId", sn);
        intent.putExtra("chnId", 0);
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
}
