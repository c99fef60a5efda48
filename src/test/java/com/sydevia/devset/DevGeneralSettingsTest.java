/*
 * These tests cover the basic and record settings, which both write their change to the device as
 * soon as the user taps. Each test seeds the device configs, opens a screen from the settings
 * menu, makes a change, and then opens the screen again from the same menu. The second opening has
 * to read the saved value back.
 */
package com.sydevia.devset;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.support.CamSet.tap;
import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.next;
import static com.sydevia.devset.support.CamSet.open;
import static com.sydevia.devset.support.CamSet.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The basic and record settings, opened from the device's settings menu. */
@RunWith(RobolectricTestRunner.class)
public class DevGeneralSettingsTest {

    @Test
    public void flipSwitchSavedReadsBackOnReopen() {
        String sn = addDevice();
        devConfig(sn, "Camera.Param", "{\"Name\":\"Camera.Param\",\"Camera.Param\":[{\"PictureFlip\":\"0x00000000\","
                + "\"PictureMirror\":\"0x00000000\",\"IrcutSwap\":0}]}", -1);
        // A language list is seeded alongside Camera.Param for the basic settings screen.
        devConfig(sn, "MultiLanguage", "{\"Name\":\"MultiLanguage\",\"MultiLanguage\":[\"English\",\"SimpChinese\"]}", -1);
        DevSettingActivity menu = open(DevSettingActivity.class);
        tap(menu.findViewById(R.id.basic_set));
        DevBasicSettingActivity basic = next(menu, DevBasicSettingActivity.class);
        ListSelectItem flip = basic.findViewById(R.id.all_flip);
        assertEquals(0, flip.getRightValue());

        // The tap saves at once, and idling lets the save reply and its toast arrive before the
        // checks.
        tap(flip);
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, flip.getRightValue());

        later();
        // The same menu instance opens a second basic settings screen, which reads the flip state
        // again.
        tap(menu.findViewById(R.id.basic_set));
        DevBasicSettingActivity again = next(menu, DevBasicSettingActivity.class);
        assertEquals(1, ((ListSelectItem) again.findViewById(R.id.all_flip)).getRightValue());
    }

    @Test
    public void recordModeChosenReadsBackOnReopen() {
        String sn = addDevice();
        StringBuilder mask = new StringBuilder();
        StringBuilder time = new StringBuilder();
        // One entry is built for each of the seven days. The first time section spans the whole
        // day and carries a leading 1, and the second is empty and carries a leading 0; the mask
        // pairs sit beside them as given.
        for (int day = 0; day < 7; day++) {
            mask.append(day == 0 ? "" : ",").append("[\"0x00000007\",\"0x00000000\"]");
            time.append(day == 0 ? "" : ",").append("[\"1 00:00:00-24:00:00\",\"0 00:00:00-00:00:00\"]");
        }
        devConfig(sn, "Record", "{\"Name\":\"Record\",\"Record\":[{\"RecordMode\":\"ConfigRecord\",\"PreRecord\":4,"
                + "\"Redundancy\":false,\"Mask\":[" + mask + "],\"TimeSection\":[" + time + "]}]}", -1);
        // An encode config is present as well when the record screen is opened.
        devConfig(sn, "Simplify.Encode", "{\"Name\":\"Simplify.Encode\",\"Simplify.Encode\":[{\"MainFormat\":{\"AudioEnable\":true,"
                + "\"VideoEnable\":true,\"Video\":{\"Compression\":\"H.264\",\"Resolution\":\"1080P\",\"FPS\":25,\"BitRate\":2048,"
                + "\"BitRateControl\":\"VBR\",\"GOP\":2,\"Quality\":4}},\"ExtraFormat\":{\"AudioEnable\":true,\"VideoEnable\":true,"
                + "\"Video\":{\"Compression\":\"H.264\",\"Resolution\":\"D1\",\"FPS\":15,\"BitRate\":512,\"BitRateControl\":\"VBR\","
                + "\"GOP\":2,\"Quality\":4}}}]}", -1);
        DevSettingActivity menu = open(DevSettingActivity.class);
        tap(menu.findViewById(R.id.record_set));
        DevRecordSettingActivity record = next(menu, DevRecordSettingActivity.class);
        // The record switch reads as on, and the all-day mode is selected under ConfigRecord with
        // full-day sections.
        assertEquals(1, ((ListSelectItem) record.findViewById(R.id.ad_record_switch)).getRightValue());
        assertTrue(record.findViewById(R.id.tvAllDayRecord).isSelected());

        // Choosing alarm recording is saved to the device; idling lets that save finish before the
        // reopen.
        tap(record.findViewById(R.id.tvAlarmRecord));
        idle();

        later();
        tap(menu.findViewById(R.id.record_set));
        DevRecordSettingActivity again = next(menu, DevRecordSettingActivity.class);
        // After reopening, only the alarm mode is selected.
        assertTrue(again.findViewById(R.id.tvAlarmRecord).isSelected());
        assertFalse(again.findViewById(R.id.tvAllDayRecord).isSelected());
    }
}
