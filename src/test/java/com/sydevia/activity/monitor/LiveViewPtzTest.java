/*
 * Tests the live view's bottom panel as a user reaches it. addPtzCamera and openLiveView add a
 * camera and build MonitorActivity with the extras the device list passes. tapItem finds a grid
 * item by its id and clicks its position, and press sends one touch at a view's centre; the other
 * live view tests in this package reuse these public helpers. The tests cover capture and record
 * files, Records leading to card playback, and hold-to-talk with and without the microphone. They
 * also check that a last voice frame goes out before talk is released, and that a drag on the PTZ
 * pad reaches FunSDK.ptzCommands.
 */
package com.sydevia.activity.monitor;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;

import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.fragment.device.DeviceFragment;

import com.sydevia.devset.support.Consent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera's live view as the device list opens it, with its bottom panel: the PTZ control
 * moves the stand-in camera, its capture and record items save and record the stream, and its talk
 * item shows the hold-to-talk button beside the Records menu.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewPtzTest {

    @Rule
    public final Consent consent = Consent.inDialog();

    /** A PTZ camera in the account, the current device, online. */
    public static void addPtzCamera(String sn) {
        addDevice(sn, "Porch", 0, true);
        // SupportPTZDirectionControl is the flag that makes the camera a PTZ camera for the grid.
        devConfig(sn, "SystemFunction",
                "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"OtherFunction\":{\"SupportPTZDirectionControl\":true}}}", -1);
    }

    /** The live view as the device list starts it, its stream playing. */
    public static MonitorActivity openLiveView(String sn) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MonitorActivity.class);
        // Each array holds one entry, so index 0 in all three describes the same device: type 0,
        // review handle 0.
        intent.putExtra("devIds", new String[]{sn});
        intent.putExtra("devTypes", new int[]{0});
        intent.putExtra("reviewHandles", new int[]{0});
        MonitorActivity live = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        idle();
        // After idling, the main looper's clock is run 2 seconds forward so work posted with
        // delays in that window runs, then the test idles again for whatever that work started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idle();
        return live;
    }

    /** Taps the function grid's item of the given id (4 PTZ, 11 capture, 13 record). */
    public static void tapItem(MonitorBottomFragment bottom, int id) {
        // at keeps the last index whose id matches and stays -1 when none does, which fails the
        // assert with the id in its message.
        int at = -1;
        for (int i = 0; i < bottom.funBeans.size(); i++) {
            if (bottom.funBeans.get(i).getId() == id) {
                at = i;
            }
        }
        assertTrue("the grid offers " + id, at >= 0);
        assertTrue("a user sees the list", bottom.monitorGridView.isShown());
        // Position and id are both the item's index in funBeans.
        bottom.monitorGridView.performItemClick(null, at, at);
        idle();
    }

    @Test
    public void theGridsCaptureAndRecordItemsSaveAndRecordTheStream() {
        String sn = "f1f2f3f4f5f6f702";
        addPtzCamera(sn);
        MonitorActivity live = openLiveView(sn);
        MonitorBottomFragment bottom = live.bottomFragment;

        // Pictures go where the media tab lists pictures (the record folder), videos to the snapshot folder.
        tapItem(bottom, 11);
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        // The first entry in the device's record folder must be a .jpg once capture reports
        // Save_Success.
        assertTrue(new File(MyApplication.buildRecordPath(sn)).listFiles()[0].getName().endsWith(".jpg"));

        tapItem(bottom, 13);
        assertTrue(live.isRecording());
        assertTrue("the record item shows it", bottom.recordChecked);
        // A recording goes under the device's snapshot path.
        assertTrue(live.player.playInfo.recordPath.startsWith(MyApplication.buildSnapshotPath(sn)));
        tapItem(bottom, 13);
        assertFalse(live.isRecording());
        assertFalse(bottom.recordChecked);
    }

    @Test
    public void theRecordsLocalPlaybackOpensCardPlaybackWhileTheStreamPlays() {
        String sn = "f1f2f3f4f5f6f703";
        addPtzCamera(sn);
        MonitorActivity live = openLiveView(sn);
        assertTrue("the stream plays", live.isPlaying());
        tap(live.bottomFragment.localPlaybackItem);
        Intent next = shadowOf(live).getNextStartedActivity();
        assertNotNull("card playback is started", next);
        assertEquals(PlayBackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(sn, next.getStringExtra("devId"));
    }

    /** A finger pressing (or letting go of) a view that the user sees; held, its ripple runs until let go. */
    static void press(View view, int action) {
        // The view must be shown and laid out with a size above zero, so the event lands at a real
        // centre.
        assertTrue("a user sees " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    @Test
    public void fromTheDeviceListTalkHoldsToTalkAndRecordsOpensCardPlayback() {
        String sn = "f1f2f3f4f5f6f704";
        MainActivity main = MainScreenTest.loginWithDevices("talk1@example.com", sn);
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        ListView list = devices.mListView;
        View row = MainScreenTest.shownRow(list, 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The first device row sits after the list's header views.
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), intent.getComponent().getClassName());
        MonitorActivity live = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        // This is the same 2 second wait openLiveView does, for a live view built from the device
        // list's intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idle();
        MonitorBottomFragment bottom = live.bottomFragment;

        // Talk shows the hold-to-talk button: held, the phone talks to the camera until it is let go
        // (the user allowed the microphone).
        shadowOf(live.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        tapItem(bottom, 12);
        press(bottom.talkButton.buttonImage, MotionEvent.ACTION_DOWN);
        // The talker's state is 1 while talking and 0 once stopped.
        assertEquals("talking", 1, live.player.talker.state);
        assertTrue(bottom.isTalking());
        press(bottom.talkButton.buttonImage, MotionEvent.ACTION_UP);
        idle();
        assertEquals("let go: talk stops", 0, live.player.talker.state);

        // Records beside it: its popup's device recordings open card playback.
        tap(bottom.monitorViewButton);
        assertTrue(bottom.popupWindow.popupWindow.isShowing());
        tap(bottom.popupWindow.recordItem);
        Intent next = shadowOf(live).getNextStartedActivity();
        assertEquals(PlayBackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(sn, next.getStringExtra("devId"));
    }

    @Test
    public void withoutTheMicrophoneTalkStillStopsWhenLetGo() {
        String sn = "f1f2f3f4f5f6f705";
        addPtzCamera(sn);
        MonitorActivity live = openLiveView(sn);
        MonitorBottomFragment bottom = live.bottomFragment;

        // The user has not allowed the microphone.
        tapItem(bottom, 12);
        press(bottom.talkButton.buttonImage, MotionEvent.ACTION_DOWN);
        assertEquals("talking", 1, live.player.talker.state);
        press(bottom.talkButton.buttonImage, MotionEvent.ACTION_UP);
        idle();
        assertEquals("let go: talk stops", 0, live.player.talker.state);
    }

    @Test
    public void theVoiceBeingReadWhenTalkIsLetGoIsSentBeforeTalkIsReleased() throws InterruptedException {
        String sn = "f1f2f3f4f5f6f706";
        addPtzCamera(sn);
        MonitorActivity live = openLiveView(sn);
        MonitorBottomFragment bottom = live.bottomFragment;
        shadowOf(live.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);

        // The microphone is still taking in a frame of voice when the user lets go.
        CountDownLatch reading = new CountDownLatch(1);
        CountDownLatch heard = new CountDownLatch(1);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                reading.countDown();
                try {
                    heard.await(1, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                // The frame is filled with the byte 100, and its full size is returned as read.
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 100);
                return sizeInBytes;
            }
        });
        tapItem(bottom, 12);
        press(bottom.talkButton.buttonImage, MotionEvent.ACTION_DOWN);
        assertTrue("the microphone is read", reading.await(5, TimeUnit.SECONDS));
        // The recorder thread is taken before release, so it can be joined after talk has stopped.
        Thread capture = live.player.talker.recorder;
        press(bottom.talkButton.buttonImage, MotionEvent.ACTION_UP);
        idle();
        // heard is counted down only after this check, so the blocked read returns through its 1
        // second timeout; the 640 bytes counted for the serial come from that frame.
        assertEquals("that frame went out before talk was released", Integer.valueOf(640), FunSDK.talkBytes.get(sn));
        heard.countDown();
        // Once the capture thread has ended, the count must still be 640, so nothing was sent
        // after release.
        capture.join();
        assertEquals("and none after", Integer.valueOf(640), FunSDK.talkBytes.get(sn));
    }

    @Test
    public void aPtzPressOnTheLiveViewsPanelMovesTheCamera() {
        String sn = "f1f2f3f4f5f6f701";
        addPtzCamera(sn);
        MonitorActivity live = openLiveView(sn);
        assertFalse(live.isFinishing());
        assertTrue("the stream plays", live.isPlaying());
        MonitorBottomFragment bottom = live.bottomFragment;
        assertNotNull(bottom.getView());

        // The PTZ item of the function grid opens the PTZ panel.
        tapItem(bottom, 4);
        assertTrue(bottom.isPtzShown());

        // Pressing the top of the direction pad turns the camera up until it is let go.
        View pad = bottom.ptzView;
        // The pad is laid out at exactly 400 by 400, so (200, 200) is its centre.
        pad.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 400, 400);
        long now = SystemClock.uptimeMillis();
        // The press starts at the centre and moves to (200, 30), 170 pixels straight up inside the
        // pad.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 200, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 200, 30, 0));
        idle();
        int[] moving = FunSDK.ptzCommands.get(sn);
        assertNotNull("the camera got a PTZ command", moving);
        // While the press is held, the first three values of the camera's last PTZ command must be
        // 0, 0, 0.
        assertArrayEquals(new int[]{0, 0, 0}, new int[]{moving[0], moving[1], moving[2]});
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 200, 30, 0));
        idle();
        // After release, value 2 of the last command is 1.
        assertEquals("let go: the camera stops", 1, FunSDK.ptzCommands.get(sn)[2]);
    }
}
