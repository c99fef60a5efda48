/*
 * Drives the card album from start to finish under Robolectric. A device is added and card
 * playback is built for it. The second right button on playback's title bar starts the album,
 * whose list is checked, and one of its rows opens the picture viewer; the viewer's save button
 * then copies the downloaded picture. Last, the album's calendar picks a day two days back. Each
 * activity is built from the intent the one before it started, so the steps must run in this
 * order.
 */
package com.sydevia.activity.media;

import android.content.Intent;
import android.widget.ListView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.DeviceMediaViewActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.ui.controls.XTitleBar;

import com.sydevia.devset.support.CamSet;
import com.sydevia.devset.support.Consent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import com.sydevia.activity.playback.PlayBackTest;
import com.sydevia.calendarpageview.CalendarPageView;
import android.app.Dialog;
import android.view.View;
import java.util.Calendar;
import java.io.File;

import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.sydevia.devset.support.CamSet.tap;

/**
 * The device album: opened from card playback's title bar, it lists the day's snapshots on the
 * card (the SDK stand-in's camera took two today), and a picture opens downloaded from the card.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceMediaTest {

    @Rule
    public final Consent consent = Consent.earlier();

    /**
     * Every wait in this file goes through here with the same argument, so a change to how long
     * the test idles happens in one place.
     */
    static void idle() {
        CamSet.idle(8);
    }

    @Test
    public void albumListsTheDaysSnapshotsAndOpensOneFromTheCard() {
        // %016x writes the nanosecond clock as 16 zero-padded lowercase hex digits, so the serial
        // differs from run to run; the returned sn is the key both playback and the album use.
        String sn = CamSet.addDevice(String.format(Locale.ENGLISH, "%016x", System.nanoTime()), "Yard", 0, true);

        Intent toPlayback = new Intent();
        toPlayback.putExtra("devId", sn);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the title bar is searched.
        PlayBackActivity playback = Robolectric.buildActivity(PlayBackActivity.class, toPlayback).setup().get();
        idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        tap(((XTitleBar) playback.findViewById(R.id.playback_title)).getSecondRightBtn());
        // Robolectric only queues the started intent and does not launch it; the test reads it
        // here and builds the album from it itself.
        Intent toAlbum = shadowOf(playback).getNextStartedActivity();
        assertEquals(DeviceMediaActivity.class.getName(), toAlbum.getComponent().getClassName());

        DeviceMediaActivity album = Robolectric.buildActivity(DeviceMediaActivity.class, toAlbum).setup().get();
        idle();
        // The album is expected to hold today's two snapshots, with index 0 the newest, so the
        // first entry's begin hour is compared with 20.
        assertEquals(2, album.fileDataList.size());
        assertTrue(album.fileDataList.get(0).getFileName().endsWith(".jpg"));
        // Newest first.
        assertEquals(20, album.fileDataList.get(0).st_3_beginTime.st_4_hour);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        ListView list = album.findViewById(R.id.devPicture);
        assertTrue("a user sees the list", list.isShown());
        // Position and id 1 click the list's second entry, the older snapshot; the viewer is
        // expected to start from this click.
        list.performItemClick(null, 1, 1);
        Intent toPicture = shadowOf(album).getNextStartedActivity();
        assertEquals(DeviceMediaViewActivity.class.getName(), toPicture.getComponent().getClassName());

        DeviceMediaViewActivity picture = Robolectric.buildActivity(DeviceMediaViewActivity.class, toPicture).setup().get();
        idle();
        // sourcePath must name a file with bytes, so the picture has been downloaded from the card
        // before save is tapped.
        assertTrue(new File(picture.sourcePath).length() > 0);
        // Saved to the phone, in the device's folder of the day.
        tap(picture.findViewById(R.id.save_btn));
        // Going through FunSDK.TS makes the check hold in whatever language the key resolves to.
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        // Equal lengths show the saved copy holds the whole downloaded file.
        assertEquals(new File(picture.sourcePath).length(), new File(picture.savePath).length());

        // A day without pictures, picked on the title bar's calendar, says so.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // The title bar's right button opens the calendar dialog, and getLatestDialog picks it up
        // once the test has idled.
        tap(album.titleBar.getRightBtn());
        idle();
        Dialog calendar = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Two days back falls in the previous month on the 1st or 2nd of a month; in that case the
        // calendar's left arrow pages back once so the day is on the shown page.
        day.add(Calendar.DAY_OF_MONTH, -2);
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            tap(calendar.findViewById(R.id.dlg_calendar_left_tv));
            idle();
        }
        // The page for that day is found by the playback test's helpers, which the playback
        // calendar also uses.
        CalendarPageView page = PlayBackTest.pageOf(calendar.findViewById(R.id.dlg_calendar_viewpager), day);
        PlayBackTest.tapDay(page, day);
        idle();
        assertEquals(0, album.fileDataList.size());
        // Only the key's text before its first % is compared, since the toast carries the rest
        // filled in.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(FunSDK.TS("No_Find_Pic").split("%")[0]));
        // The empty image is shown when the picked day's list comes back with nothing in it.
        assertEquals(View.VISIBLE, album.findViewById(R.id.dev_album_empty).getVisibility());
    }
}
