package com.sydevia.dialog;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.sydevia.MainScreenTest.idle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tip closes itself after its delay: when the same tip is shown a second time, and when the
 * screen has stopped and saved its state before the delay ran out.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogTipTest {

    @Test
    public void aTipShownAgainOrLeftOpenWhenTheScreenStopsStillClosesAfterItsDelay() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        CustomDialogTip tip = new CustomDialogTip();
        tip.message = "Saved";

        tip.show(screen.get().getSupportFragmentManager(), "tip");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tip.delayMillis));
        assertFalse(tip.isAdded());

        tip.show(screen.get().getSupportFragmentManager(), "tip");
        idle();
        assertTrue(tip.isAdded());
        screen.pause().saveInstanceState(new Bundle()).stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tip.delayMillis));
        assertFalse(tip.isAdded());
    }
}
