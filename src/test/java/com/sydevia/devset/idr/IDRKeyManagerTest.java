/*
 * Robolectric test of the key manager screen. It seeds the short- and long-press options and opens
 * KeyManagerActivity from the menu. It checks the switches and rows those options map to, then
 * toggles one row, which saves without any further tap. Reopening the screen reads the change
 * back.
 */
package com.sydevia.devset.idr;

import com.sydevia.devset.support.CamSet;
import android.content.Intent;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.devset.idr.keymanager.KeyManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.idr.Doorbell.idle;
import static org.junit.Assert.assertEquals;

/**
 * The doorbell's key manager, opened from its settings menu: the short- and long-press options the
 * doorbell holds are shown, and an option switched is saved at once and reads back on reopening.
 */
@RunWith(RobolectricTestRunner.class)
public class IDRKeyManagerTest {

    @Test
    public void keyOptionSwitchedReadsBackOnReopen() {
        String sn = "d1e2f3a4b5c60021";
        Doorbell.add(sn, IDRSettingsTest.DOORBELL, "SupportKeySwitchManager");
        // Among the short-press options only RecordEnable is false, and row 1 is the one shown as
        // 0. Among the long-press options only ApEnable is true, and row 3 shows 1.
        Doorbell.set(sn, "Consumer.KeySwitchManager", "{\"ShortPress\":{\"Enable\":true,\"HintTone\":true,"
                + "\"MessagePushEnable\":true,\"RecordEnable\":false,\"SnapEnable\":true},"
                + "\"LongPress\":{\"Enable\":false,\"HintTone\":false,\"ApEnable\":true,\"RecordEnable\":false,\"SnapEnable\":false}}");
        Intent next = IDRMediaSettingsTest.open(sn, R.id.key_mananger, KeyManagerActivity.class);

        KeyManagerActivity keys = Robolectric.buildActivity(KeyManagerActivity.class, next).setup().get();
        idle();
        // The two Enable flags drive the section switches.
        assertEquals(true, keys.shortPressCheck.isBtnChecked());
        assertEquals(false, keys.longPressCheck.isBtnChecked());
        int[] shortShown = new int[4];
        for (int i = 0; i < 4; i++) {
            shortShown[i] = keys.shortPressItems[i].getRightValue();
        }
        assertEquals("[1, 0, 1, 1]", java.util.Arrays.toString(shortShown));
        assertEquals(1, keys.longPressItems[3].getRightValue());

        // Tapping row 1's image flips it from 0 to 1 and saves straight away, and the success
        // toast after idle confirms it.
        CamSet.tap(keys.shortPressItems[1].rightImage);
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());

        // Besides the changed row, an untouched short-press row and the first long-press row are
        // expected to keep their values.
        KeyManagerActivity again = Robolectric.buildActivity(KeyManagerActivity.class, next).setup().get();
        idle();
        assertEquals(1, again.shortPressItems[1].getRightValue());
        assertEquals(1, again.shortPressItems[2].getRightValue());
        assertEquals(0, again.longPressItems[0].getRightValue());
    }
}
