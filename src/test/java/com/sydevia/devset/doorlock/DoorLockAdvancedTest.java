/*
 * Robolectric test that adds a door lock through the add screen's serial flow, builds its settings
 * menu with storage 80, taps the advanced item and builds the activity from the intent that tap
 * started. The advanced screen's two spinners are checked at their starting positions, changed and
 * saved from the title bar. A second activity built from the same intent must then show the saved
 * positions.
 */
package com.sydevia.devset.doorlock;

import com.sydevia.devset.support.CamSet;
import android.content.Intent;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.activity.adddevice.NewDeviceSettingsTest;
import com.sydevia.devset.doorlock.advanced.DoorlockAdvancedActivity;
import com.ui.controls.XTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.doorlock.DoorLockSettingsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The door lock's advanced settings, opened from its settings menu: a lock added from the add screen
 * holds its record quality and push interval, and changed ones saved read back on reopening.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorLockAdvancedTest {

    @Test
    public void qualityAndPushIntervalSavedReadBack() {
        NewDeviceSettingsTest.addFromSerialScreen("DEV_DOORLOCK");
        idle();

        Intent intent = new Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), DoorLockMainSetActivity.class);
        intent.putExtra("storage", 80);
        // Built with Robolectric directly rather than through CamSet.open, so the intent carrying
        // storage 80 is the one used.
        DoorLockMainSetActivity main = Robolectric.buildActivity(DoorLockMainSetActivity.class, intent).setup().get();
        idle();
        CamSet.tap(main.findViewById(R.id.advanced_set));
        // The tap only records the next intent; the advanced activity is built from it by hand
        // below.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DoorlockAdvancedActivity.class.getName(), next.getComponent().getClassName());

        DoorlockAdvancedActivity adv = Robolectric.buildActivity(DoorlockAdvancedActivity.class, next).setup().get();
        idle();
        // A newly added lock starts at record quality position 3 and push interval position 1.
        assertEquals(3, adv.recordQualitySpinner.getSelectedItemPosition());
        assertEquals(1, adv.pushIntervalSpinner.getSelectedItemPosition());
        adv.recordQualitySpinner.setSelection(4);
        adv.pushIntervalSpinner.setSelection(2);
        // The title bar's right text saves both spinners at once.
        CamSet.tap(((XTitleBar) adv.findViewById(R.id.dev_set_title)).rightText);
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());

        // A fresh activity from the same intent reads back positions 4 and 2.
        DoorlockAdvancedActivity again = Robolectric.buildActivity(DoorlockAdvancedActivity.class, next).setup().get();
        idle();
        assertEquals(4, again.recordQualitySpinner.getSelectedItemPosition());
        assertEquals(2, again.pushIntervalSpinner.getSelectedItemPosition());
    }
}
