/*
 * Robolectric tests of the basic-settings screen that is reached from the peephole settings menu.
 * Each test seeds values for its own serial through Doorbell.set with JSON strings. It then opens
 * the menu with PeepholeSettingsTest.openMenu, taps the basic entry and builds BasicSetActivity
 * from the intent that tap started. The helpers open, sleep and flipLr keep the build-then-idle
 * order and the view lookups in one place. That lets a second build from the same intent read back
 * what the first one saved.
 */
package com.sydevia.devset.idr;

import com.sydevia.devset.support.CamSet;
import android.content.Intent;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.idr.basicset.BasicSetActivity;
import com.sydevia.devset.peephole.PeepholeMainSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.widget.Spinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The basic settings of a peephole doorbell, opened from its settings menu (the doorbell menu's
 * basic entry opens the camera's basic settings instead): its name, sleep time and picture flip are
 * read from the device, and a sleep time and flip changed and saved read back on reopening.
 */
@RunWith(RobolectricTestRunner.class)
public class IDRBasicSetTest {

    /**
     * Builds the activity through its full setup lifecycle, then lets Doorbell.idle run the queued
     * work, so the device replies have filled the rows before any assertion reads them.
     */
    static BasicSetActivity open(Intent intent) {
        BasicSetActivity basic = Robolectric.buildActivity(BasicSetActivity.class, intent).setup().get();
        Doorbell.idle();
        return basic;
    }

    static Spinner sleep(BasicSetActivity basic) {
        // The sleep-time row wraps a Spinner, and the tests compare its selected position rather
        // than its text.
        return ((com.sydevia.widget.SpinnerSelectItem) basic.findViewById(R.id.basic_sleep_time)).getSpinner();
    }

    static int flipLr(BasicSetActivity basic) {
        // The right value of the left-right flip row, either 0 or 1 in the assertions below.
        return ((ListSelectItem) basic.findViewById(R.id.set_flip_lr)).getRightValue();
    }

    @Test
    public void sleepTimeAndFlipSavedReadBackOnReopen() {
        String sn = "e1f2a3b4c5d60051";
        Doorbell.add(sn, PeepholeSettingsTest.PEEPHOLE);
        Doorbell.set(sn, "ChannelTitle", "[\"Doorbell\"]");
        Doorbell.set(sn, "AVEnc.VideoWidget", "{\"ChannelTitle\":{\"Name\":\"Doorbell\"}}");
        // The seeded ShutDownMode of 15 is expected to show as spinner position 0.
        Doorbell.set(sn, "System.ManageShutDown", "{\"ShutDownMode\":15}");
        // Both flip fields start at zero, so the flip row is expected at 0 before the tap.
        Doorbell.set(sn, "Camera.Param", "[{\"PictureFlip\":\"0x00000000\",\"PictureMirror\":\"0x00000000\"}]");
        PeepholeMainSetActivity menu = PeepholeSettingsTest.openMenu();
        CamSet.tap(menu.basicSetItem);
        // The menu tap only records a start request, so the intent is taken from the shadow and
        // its target checked before the next screen is built from it.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BasicSetActivity.class.getName(), next.getComponent().getClassName());

        BasicSetActivity basic = open(next);
        assertEquals("Doorbell", ((ListSelectItem) basic.findViewById(R.id.basic_set_name)).getRightText());
        assertEquals(0, sleep(basic).getSelectedItemPosition());
        assertEquals(0, flipLr(basic));

        sleep(basic).setSelection(1);
        CamSet.tap(basic.findViewById(R.id.set_flip_lr));
        // Saving goes through the title bar's right text, and Doorbell.idle must run after it so
        // the success toast and the finish happen before they are asserted.
        CamSet.tap(((XTitleBar) basic.findViewById(R.id.dev_set_title)).rightText);
        Doorbell.idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertTrue(basic.isFinishing());

        // Reopening with the same intent gives a fresh activity, so positions 1 and 1 can only
        // come from the values saved above.
        BasicSetActivity again = open(next);
        assertEquals(1, sleep(again).getSelectedItemPosition());
        assertEquals(1, flipLr(again));
    }

    @Test
    public void talkModeRowAndImageTapsEachToggleOnce() {
        String sn = "e1f2a3b4c5d60052";
        Doorbell.add(sn, PeepholeSettingsTest.PEEPHOLE);
        Doorbell.set(sn, "AVEnc.VideoWidget", "{\"ChannelTitle\":{\"Name\":\"Doorbell\"}}");
        PeepholeMainSetActivity menu = PeepholeSettingsTest.openMenu();
        CamSet.tap(menu.basicSetItem);
        BasicSetActivity basic = open(shadowOf(menu).getNextStartedActivity());
        ListSelectItem talk = basic.findViewById(R.id.basic_talk_mode);
        assertEquals(0, talk.getRightValue());

        // A tap on the row and a tap on its right image are each expected to flip the value
        // exactly once: 0 to 1, then back to 0.
        CamSet.tap(talk);
        assertEquals(1, talk.getRightValue());
        CamSet.tap(talk.rightImage);
        assertEquals(0, talk.getRightValue());
    }
}
