/*
 * Two Robolectric tests of card video downloads started from playback's download menu. Each
 * selects all three of the day's files, taps download and builds DownloadTaskActivity from the
 * intent playback started. The first test replays every service start queued on the application
 * through one VideoDownLoadService controller. It then reads back the first file's progress
 * broadcasts and checks the rows and the tap on a finished video. The second test deletes rows one
 * at a time and checks that the last service intent asks for a stop. The click and delivered
 * helpers keep the tests' timing and intent handling the same.
 */
package com.sydevia.activity.media;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.localset.LocalVideoActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.playback.PlayBackTest;
import com.sydevia.data.DownloadInfo;
import com.sydevia.service.VideoDownLoadService;
import com.ui.controls.ButtonCheck;

import com.sydevia.devset.support.CamSet;
import com.sydevia.devset.support.Consent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.sydevia.devset.support.CamSet.tap;

/**
 * Downloading card videos from playback by file: the day's files selected in the download menu are
 * handed to the download service, and the download list shows each one's progress until it is done.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    @Rule
    public final Consent consent = Consent.earlier();

    /**
     * Both tests wait through here with the same argument.
     */
    static void idle() {
        CamSet.idle(8);
    }

    /**
     * Advancing the clock one second before each tap and idling after it means every check after a
     * click runs once that wait has returned.
     */
    static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(view);
        idle();
    }

    /** The system hands a service a copy of the intent sent (its extras written and read back). */
    static Intent delivered(Intent sent) {
        // The intent is written to a Parcel and read back, so the service gets its extras as
        // parcelled data, as the system would deliver them.
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // The read position must go back to 0 after writing; otherwise createFromParcel would
        // start reading at the end of the data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void selectedFilesDownloadWithProgressUntilDone() {
        Application app = ApplicationProvider.getApplicationContext();
        String sn = PlayBackTest.addDevice();
        // Video access is granted before playback opens, as if the user had allowed it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        PlayBackActivity playback = PlayBackTest.openCardPlayback(sn);
        // The download menu, all of the day's files selected, then download.
        click(playback.findViewById(R.id.playback_download_scr));
        assertEquals(View.VISIBLE, playback.findViewById(R.id.playback_bottom_menu).getVisibility());
        click(playback.findViewById(R.id.edit_select));
        // Select in the menu checks all three of the day's files; this count of 3 is what the
        // three tasks and three service starts below rely on.
        assertEquals(3, playback.fileFragment.adapter.getCheckedPositions().size());
        click(playback.findViewById(R.id.edit_download));

        Intent toTasks = shadowOf(playback).getNextStartedActivity();
        assertEquals(DownloadTaskActivity.class.getName(), toTasks.getComponent().getClassName());
        DownloadTaskActivity tasks = Robolectric.buildActivity(DownloadTaskActivity.class, toTasks).setup().get();
        // The download list is filtered by devId, so only this device's tasks are counted,
        // whatever else the list holds.
        List<DownloadInfo> mine = new ArrayList<>();
        for (DownloadInfo task : tasks.downloadList) {
            if (sn.equals(task.getDevId())) {
                mine.add(task);
            }
        }
        assertEquals(3, mine.size());
        // State 3 is the done state checked at the end, so the first task must not be done yet
        // when the list opens.
        assertTrue(mine.get(0).getDownloadState() != 3);
        // Its rows on the screen.
        RecyclerView list = tasks.recyclerView;
        // A RecyclerView creates row views only when measured and laid out; without this, the
        // findViewWithTag lookups below would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // The download service the playback started runs the three jobs one after another.
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(VideoDownLoadService.class.getName(), job.getComponent().getClassName());
        // One controller is created once, and every job is delivered to it with startId 1, 2, 3 in
        // turn, as a running service receives repeated starts.
        ServiceController<VideoDownLoadService> service = Robolectric.buildService(VideoDownLoadService.class, job).create();
        int starts = 0;
        // The loop ends when the queue returns null, so it counts every start playback and the
        // service queued.
        for (; job != null; job = shadowOf(app).getNextStartedService()) {
            service.withIntent(delivered(job)).startCommand(0, ++starts);
        }
        // Three starts, one for each selected file.
        assertEquals(3, starts);
        idle();

        // Each job told the list: started, about half, all, done.
        String first = mine.get(0).getFileName();
        // Only broadcasts with the download action for the first task's file are kept, each
        // written as status:progress, for example 2:100.
        List<String> steps = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.sydevia.video_download".equals(sent.getAction()) && first.equals(sent.getStringExtra("download_fileName"))) {
                steps.add(sent.getIntExtra("download_status", 0) + ":" + sent.getIntExtra("download_progress", 0));
            }
        }
        assertEquals(4, steps.size());
        assertEquals("1:0", steps.get(0));
        // The prefix 2:4 accepts any progress from 40 to 49 (and 4 itself), which is how "about
        // half" is checked without an exact value.
        assertTrue(steps.get(1), steps.get(1).startsWith("2:4"));
        assertEquals("2:100", steps.get(2));
        // The done broadcast carries no progress, or 0, so getIntExtra's default 0 makes it read
        // 3:0.
        assertEquals("3:0", steps.get(3));
        for (DownloadInfo task : mine) {
            assertEquals(3, task.getDownloadState());
            assertEquals(100, task.getProgress());
            // The task's file name is used as a path here, so each finished file must exist and
            // hold bytes.
            assertTrue(new File(task.getFileName()).length() > 0);
        }

        // The list's rows show it; a done video opens in the player.
        int row = tasks.downloadList.indexOf(mine.get(0));
        // Row tags are built from the task's index in downloadList, so row is looked up there and
        // not by the order in mine.
        ProgressBar bar = list.findViewWithTag("pbDownload_" + row);
        assertNotNull(bar);
        assertEquals(100, bar.getProgress());
        ButtonCheck control = list.findViewWithTag("btnDownload_" + row);
        // Tapping a finished row's control opens LocalVideoActivity with the file's path as
        // filePath.
        click(control);
        Intent toVideo = shadowOf(tasks).getNextStartedActivity();
        assertEquals(LocalVideoActivity.class.getName(), toVideo.getComponent().getClassName());
        assertEquals(first, toVideo.getStringExtra("filePath"));
    }

    @Test
    public void deletedTasksStopAndTheEmptyListShowsItsImage() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        PlayBackActivity playback = PlayBackTest.openCardPlayback(PlayBackTest.addDevice());
        click(playback.findViewById(R.id.playback_download_scr));
        click(playback.findViewById(R.id.edit_select));
        click(playback.findViewById(R.id.edit_download));
        DownloadTaskActivity tasks = Robolectric.buildActivity(DownloadTaskActivity.class,
                shadowOf(playback).getNextStartedActivity()).setup().get();
        // The empty image stays gone while the list has tasks.
        assertEquals(View.GONE, tasks.findViewById(R.id.iv_empty).getVisibility());
        // Each row's delete button (behind its swipe) stops the task in the download service and drops the row.
        while (!tasks.downloadList.isEmpty()) {
            int left = tasks.downloadList.size();
            tasks.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            tasks.recyclerView.layout(0, 0, 1080, 1920);
            click(tasks.recyclerView.findViewWithTag("btDelete_0"));
            assertEquals(left - 1, tasks.downloadList.size());
            assertEquals(com.lib.FunSDK.TS("Delete_S"), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        Intent last = null;
        // Every queued service start is drained and only the last one is kept; that last intent
        // must carry download_stop set to true.
        for (Intent sent = shadowOf(app).getNextStartedService(); sent != null; sent = shadowOf(app).getNextStartedService()) {
            last = sent;
        }
        assertTrue(last.getBooleanExtra("download_stop", false));
        // With the last row gone, the empty image shows.
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.iv_empty).getVisibility());
    }
}
