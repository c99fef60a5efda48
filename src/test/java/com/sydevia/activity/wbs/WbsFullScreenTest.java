package com.sydevia.activity.wbs;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.cz.czeye.R;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.devset.support.Consent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.sydevia.devset.support.CamSet.tap;

/**
 * The base station's live view once its login is done: its windows play, and the full-screen button
 * turns the screen to landscape, where the video fills the screen with the full-screen bars, and the
 * full-screen bar's button turns it back.
 */
@RunWith(RobolectricTestRunner.class)
public class WbsFullScreenTest {

    @Rule
    public final Consent consent = Consent.inTest();

    @After
    public void reset() {
        RuntimeEnvironment.setQualifiers("port");
    }

    /** The screen turned as the requested orientation asks: the system, as the manifest allows, tells the same activity its new configuration. */
    static void turn(ActivityController<WbsMonitorActivity> controller, String orientation) {
        RuntimeEnvironment.setQualifiers(orientation);
        controller.configurationChange();
        WbsLiveViewTest.idle();
    }

    @Test
    public void loggedInStationPlaysAndItsFullScreenButtonTurnsToLandscapeAndBack() {
        Intent intent = WbsLiveViewTest.openFromDeviceList(WbsLiveViewTest.serial("c4d7"));
        ActivityController<WbsMonitorActivity> controller = Robolectric.buildActivity(WbsMonitorActivity.class, intent).setup();
        WbsMonitorActivity live = controller.get();
        WbsLiveViewTest.idle();
        assertEquals(View.VISIBLE, live.titleBar.getVisibility());
        // Logged in, the station's windows play.
        for (int i = 0; i < live.monitorWindows.length; i++) {
            assertEquals("window " + i + " plays", 0, live.monitorWindows[i].getPlayState());
        }

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(live.fullBottomBtn);
        WbsLiveViewTest.idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        turn(controller, "land");
        assertSame("the same screen", live, controller.get());
        assertTrue(live.fullScreen);
        assertEquals(View.GONE, live.titleBar.getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.rl_function_parent).getVisibility());
        assertEquals(View.VISIBLE, live.fullscreenContainer.getVisibility());
        assertEquals(View.VISIBLE, live.fullBottomLayout.getVisibility());

        // Back from the full-screen bar.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(live.fullScrBtn);
        WbsLiveViewTest.idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
        turn(controller, "port");
        assertSame(live, controller.get());
        assertEquals(false, live.fullScreen);
        assertEquals(View.VISIBLE, live.titleBar.getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.rl_function_parent).getVisibility());
        assertEquals(View.GONE, live.fullscreenContainer.getVisibility());
    }
}
