/*
 * Checks that a camera inside its timed sleep period opens a no-preview screen from the device
 * list instead of its panorama view, and that it can be woken from that screen and then opened
 * live. `sleepsFrom` writes sleep settings for two cameras through `FunSDK` before the login that
 * loads them, so the list has them. `tapPanorama` then finds each camera's row, lays the list out
 * and taps its panorama icon. The test compares the two intents this produces. It then builds the
 * no-preview screen from the sleeping camera's intent and drives its relieve and video buttons.
 */
package com.sydevia.activity.monitor;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.devset.support.Consent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import common.PreferenceHelper;

import static com.sydevia.MainScreenTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.sydevia.devset.support.CamSet.tap;

/**
 * The screen a camera in its timed sleep shows instead of the live view (NotPreviewActivity), as
 * the device list's panorama icon opens it: the camera is woken from it, and then its live view opens.
 */
@RunWith(RobolectricTestRunner.class)
public class NotPreviewTest {

    @Rule
    public final Consent consent = Consent.inTest();

    /**
     * Uses a 24-hour clock, zero-padded, with `Locale.US` so the digits stay ASCII in any default
     * locale; for example 9:05 pm gives "21:05".
     */
    private static String hhmm(Calendar c) {
        return String.format(Locale.US, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    /** A camera that sleeps at set times, its sleep period starting the given hours from now and lasting two hours. */
    private static void sleepsFrom(String sn, int hoursFromNow) {
        // Channel -1 is passed for the capability config, while the sleep schedule below uses
        // channel 0.
        FunSDK.DevSetConfigByJson(0, sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":"
                + "{\"OtherFunction\":{\"SupportTimingSleep\":true}}}", -1, 8000, 0);
        // For example, at 14:20 a value of -1 gives "13:20-15:20", a window that holds now, and 3
        // gives "17:20-19:20". Only the time of day is kept in the string.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, hoursFromNow);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.HOUR_OF_DAY, 2);
        FunSDK.DevSetConfigByJson(0, sn, "General.TimingSleep", "{\"Name\":\"General.TimingSleep\",\"General.TimingSleep\":"
                + "{\"Enable\":true,\"ManualWakeUp\":false,\"TimeSection\":\"" + hhmm(start) + "-" + hhmm(end) + "\"}}", 0, 8000, 0);
        // The live view found the camera's panorama (fish-eye) support and keeps it for the device list.
        PreferenceHelper.getInstance(ApplicationProvider.getApplicationContext()).putBoolean("is_support_panoramicPTZ" + sn, true);
    }

    /**
     * The serial must be in `mDeviceList`; the search below stops only at a match.
     */
    private static Intent tapPanorama(MainActivity main, DeviceFragment devices, String sn) {
        ListView list = devices.mListView;
        int pos = 0;
        while (!sn.equals(devices.mDeviceList.getDevice(pos).getSN())) {
            pos++;
        }
        // Gives the list an exact 1080x1920 size and lays it out, so it creates child row views to
        // look up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Child views start at the first visible row and include header views, so with one header,
        // `pos` 1 and first visible 0, the row is child 2.
        View row = list.getChildAt(list.getHeaderViewsCount() + pos - list.getFirstVisiblePosition());
        View icon = row.findViewById(R.id.panoramic_func_iv);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // Each call moves Robolectric's clock a second ahead before its tap, so two taps in a row
        // never share a clock time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(icon);
        idle();
        // `getNextStartedActivity` removes the intent from the shadow's queue, so each call sees
        // only what its own tap started.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("a screen is opened for " + sn, next);
        return next;
    }

    @Test
    public void aSleepingCameraOpensTheNotPreviewScreenAndIsWokenFromIt() {
        String sleeping = "b7c8d9e0f1a20001";
        String awake = "b7c8d9e0f1a20002";
        // One period began an hour ago and so contains now; the other begins in three hours.
        sleepsFrom(sleeping, -1);
        sleepsFrom(awake, 3);
        MainActivity main = MainScreenTest.loginWithDevices("sleep1@example.com", sleeping, awake);
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);

        // Out of its sleep period the camera's panorama screen opens.
        assertEquals(PanoramicPTZActivity.class.getName(), tapPanorama(main, devices, awake).getComponent().getClassName());

        Intent intent = tapPanorama(main, devices, sleeping);
        assertEquals(NotPreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(sleeping, intent.getStringExtra("devId"));
        // The screen opened covers the main screen, which pauses.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        NotPreviewActivity screen = Robolectric.buildActivity(NotPreviewActivity.class, intent).setup().get();
        idle();
        assertNotNull(screen.findViewById(R.id.rl_not_preview));
        // While asleep, `sleepMode` reads 0 and the video button's value reads 1. After waking,
        // the button's value becomes 0.
        assertEquals(0, screen.sleepMode);
        assertEquals(FunSDK.TS("Sleep_Not_Preview_Click_Relieve"), screen.relieveBtn.bottomTextView.getText().toString());
        assertEquals(1, screen.videoBtn.getBtnValue());

        // Asleep, the video button opens nothing.
        tap(screen.videoBtn);
        // A null next intent means the tap started no activity.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        // Relieving wakes the camera; the screen reads its state again.
        tap(screen.relieveBtn);
        idle();
        // Runs main-looper messages posted with delays up to 400 ms after the relieve tap, which
        // the `idle()` calls alone may not reach.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        idle();
        assertEquals(FunSDK.TS("Wake_Can_Preview"), screen.relieveBtn.bottomTextView.getText().toString());
        assertEquals(0, screen.videoBtn.getBtnValue());

        tap(screen.videoBtn);
        Intent live = shadowOf(screen).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), live.getComponent().getClassName());
        // The live view takes an array of device ids, and the woken camera is at index 0.
        assertEquals(sleeping, live.getStringArrayExtra("devIds")[0]);
        assertFalse(screen.isFinishing());
        assertTrue(screen.configManager != null);
    }
}
