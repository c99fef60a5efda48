/*
 * Opens the door lock's and the camera's live view screens and works their controls through the
 * views a user touches. Two tests reach the screen through openFromDeviceList, which registers an
 * account, adds the lock, stores its orientation preference, logs in and taps the lock's row. It
 * returns the Intent that tap started, and the caller builds the activity from it. The stored
 * orientation decides the screen: upright leads to DoorLockMonitorPortraitActivity and not upright
 * to DoorLockMonitorActivity, as the asserts show. The third test builds MonitorActivity straight
 * from liveIntent without a login.
 */
package com.sydevia.activity.doorlock;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;

import com.sydevia.devset.support.Consent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import common.PreferenceHelper;

import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.sydevia.devset.support.CamSet.tap;

/**
 * The live view as the device list opens it (the device's serial and type, no stream handed over):
 * the stand-in device's stream starts playing (without a picture) and the controls work on it.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorLockLiveViewTest {

    @Rule
    public final Consent consent = Consent.inDialog();

    /**
     * Builds the extras a live view reads as parallel arrays with one entry per window. With one
     * entry in each, the screen gets a single window for sn of the given type, with handle 0.
     */
    public static Intent liveIntent(Class<?> screen, String sn, int type) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), screen);
        intent.putExtra("devIds", new String[]{sn});
        intent.putExtra("devTypes", new int[]{type});
        intent.putExtra("reviewHandles", new int[]{0});
        return intent;
    }

    /** A door lock whose video a live view found upright or not, tapped in the device list: the Intent it starts. */
    static Intent openFromDeviceList(String sn, boolean upright) {
        // The account is derived from the serial, so each test registers and lists devices under
        // its own account, with the same password, before the lock is added.
        String account = sn + "@example.com";
        FunSDK.SysSendEmailLinkToRegisterUser(0, account, "secret123", 0);
        FunSDK.SysGetDevList(0, account, "secret123", 0);
        addDevice(sn, "Front door", 286326823, true);
        // The key is suffixed with the serial, so the value applies only to this lock. The screen
        // class the row tap starts depends on it, as the tests' asserts show.
        PreferenceHelper.getInstance(ApplicationProvider.getApplicationContext()).putBoolean("is_portrait_video" + sn, upright);
        MainActivity main = MainScreenTest.loginWithDevices(account, sn, "d0d1d2d3d4d5d6ff");
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Finds the lock's position by a linear search that stops at the first matching serial, so
        // the lock must already be in the list.
        int pos = 0;
        while (!sn.equals(devices.mDeviceList.getDevice(pos).getSN())) {
            pos++;
        }
        ListView list = devices.mListView;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue("a user sees the list", list.isShown());
        // ListView item positions count header views first, so the adapter position is offset by
        // the header count: with one header, adapter position 2 is clicked as position 3.
        list.performItemClick(devices.mAdapter.getView(pos, null, list), list.getHeaderViewsCount() + pos, 0);
        idle();
        // Returns the recorded Intent rather than launching it, so each test builds the screen
        // class it expects.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void snapshotRecordSoundAndQualityOnTheDoorLocksLiveView() {
        String sn = "d0d1d2d3d4d5d601";
        Intent intent = openFromDeviceList(sn, true);
        assertEquals(DoorLockMonitorPortraitActivity.class.getName(), intent.getComponent().getClassName());
        DoorLockMonitorPortraitActivity live = Robolectric.buildActivity(DoorLockMonitorPortraitActivity.class, intent).setup().get();
        idle();
        assertFalse(live.isFinishing());
        assertEquals("the stream plays", 0, live.channelViews[0].getPlayState());

        // A touch on the window keeps it selected.
        com.sydevia.devset.support.CamSet.touch(live.channelViews[0].getWndCtrl(), 1);
        assertEquals(0, live.multiWinLayout.getSelectedId());

        // Snapshot: the picture is saved to the device's record folder (the media tab's pictures) and the banner offers it.
        tap(live.captureButton);
        idle();
        assertNotNull(live.mediaPath);
        assertTrue(new File(live.mediaPath).length() > 0);
        assertTrue(live.mediaPath.startsWith(com.mobile.main.MyApplication.buildRecordPath(sn)));

        // Recording starts; stopping it within a second is refused with the code's message.
        SystemClock.sleep(600);
        tap(live.findViewById(R.id.monitor_montage));
        idle();
        assertTrue(live.channelViews[0].isRecording());
        // Under Robolectric, SystemClock.sleep moves the clock on instead of blocking. Stopping
        // 600 ms after the recording started stays under one second, so the stop is refused and
        // recording continues.
        SystemClock.sleep(600);
        tap(live.findViewById(R.id.monitor_montage));
        idle();
        assertEquals(FunSDK.TS("Minimum_recording_time"), ShadowToast.getTextOfLatestToast());
        assertTrue(live.channelViews[0].isRecording());

        // Sound on and off again.
        boolean sound = live.channelViews[0].isSoundEnabled();
        SystemClock.sleep(600);
        tap(live.voiceButton);
        idle();
        assertEquals(!sound, live.channelViews[0].isSoundEnabled());

        // Stream quality: main and sub stream swap.
        int stream = live.channelViews[0].getStreamType();
        SystemClock.sleep(600);
        tap(live.typeButton);
        idle();
        // Subtracting from 1 swaps 0 and 1: a stream type of 0 becomes 1 and 1 becomes 0, so the
        // assert holds for either starting value.
        assertEquals(1 - stream, live.channelViews[0].getStreamType());
    }

    @Test
    public void aLockWhoseVideoIsNotUprightPlaysInLandscapeWithItsLockMenu() {
        String sn = "d0d1d2d3d4d5d603";
        // Microphone permission is granted before the screen opens, so the talk button can start
        // capturing audio.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = openFromDeviceList(sn, false);
        assertEquals(DoorLockMonitorActivity.class.getName(), intent.getComponent().getClassName());
        DoorLockMonitorActivity live = Robolectric.buildActivity(DoorLockMonitorActivity.class, intent).setup().get();
        idle();
        assertEquals("the stream plays", 0, live.channelViews[0].getPlayState());
        View video = (View) live.multiWinLayout.getParent();
        // The video container's height must equal its width times 9 over 16 with integer division:
        // a width of 1080 gives 9720 / 16, which is 607.
        assertEquals("the video is 16:9", video.getWidth() * 9 / 16, video.getHeight());

        // The lock menu's talk button talks while it is held: the microphone is captured, then released.
        // (Its listener is called as the button does, without the button's endless ripple animation.)
        DoorLockFragment menu = live.lockFragment;
        assertTrue(menu.unlockIcon.isShown() && menu.talkButton.isShown());
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; all but the
        // action are zero here, DOWN to press now and UP later to release.
        menu.talkButton.externalTouchListener.onTouch(menu.talkButton.buttonImage, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
        assertEquals(1, live.channelViews[0].talker.state);
        assertNotNull(live.channelViews[0].talker.recorder);
        menu.talkButton.externalTouchListener.onTouch(menu.talkButton.buttonImage, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        assertEquals(0, live.channelViews[0].talker.state);
        assertEquals(null, live.channelViews[0].talker.recorder);

        // The menu's second page takes a snapshot.
        menu.viewPager.setCurrentItem(1);
        // Idling after the move to the menu's second page lets that page's views attach before its
        // snapshot button is tapped.
        idle();
        tap(menu.snapshotButton);
        idle();
        assertTrue(new File(live.mediaPath).length() > 0);
    }

    @Test
    public void pressToTalkOpensTheIntercomOnTheCamerasLiveView() {
        String sn = "d0d1d2d3d4d5d602";
        // This device is added without an account or a login; its type 0 and the Intent from
        // liveIntent are all the screen is given.
        addDevice(sn, "Front door", 0, true);
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MonitorActivity live = Robolectric.buildActivity(MonitorActivity.class,
                liveIntent(MonitorActivity.class, sn, 0)).setup().get();
        idle();
        // Running the main looper two seconds ahead executes tasks the screen delays after
        // starting, before the talk check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(live.isFinishing());

        // The touch listener is invoked directly with a DOWN event. The talker should then be in
        // state 1 with a recorder, while its recordPaused flag is set.
        live.talkTouchListener.onTouch(live.titleBar, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
        assertNotNull(live.player.talker);
        assertEquals(1, live.player.talker.state);
        assertNotNull("the microphone is captured", live.player.talker.recorder);
        assertTrue(live.player.talker.recordPaused);

        live.talkTouchListener.onTouch(live.titleBar, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        assertEquals(0, live.player.talker.state);
        assertEquals(null, live.player.talker.recorder);
    }
}
