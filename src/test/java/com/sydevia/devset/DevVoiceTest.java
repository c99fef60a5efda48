/*
 * This test covers the voice assistant switch reached from the settings menu. openVoice seeds the
 * key-word detection flag for the current device each time it is called, so that the menu shows
 * the voice row, and then follows that row to the voice screen. The test starts with detection
 * disabled, switches it on with a toast, and opens the screen again to read the saved state back.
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
import static com.sydevia.devset.support.CamSet.later;
import static com.sydevia.devset.support.CamSet.next;
import static com.sydevia.devset.support.CamSet.open;
import static org.junit.Assert.assertEquals;

/** The voice assistant switch of a device (Detect.KeyWordDetect), opened from the settings menu. */
@RunWith(RobolectricTestRunner.class)
public class DevVoiceTest {

    /**
     * Seeding happens on every call, so the second opening also finds the voice row; the device is
     * whichever one DataCenter has as current.
     */
    private static DevSetVoiceActivity openVoice() {
        // The menu offers the voice row to a device that detects key words.
        com.sydevia.devset.support.CamSet.devConfig(com.mobile.main.DataCenter.getInstance().getCurrentDeviceId(), "SystemFunction",
                "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"OtherFunction\":{\"KeyWordDetect\":true}}}", -1);
        DevSettingActivity menu = open(DevSettingActivity.class);
        tap(menu.findViewById(R.id.set_voice));
        return next(menu, DevSetVoiceActivity.class);
    }

    @Test
    public void voiceAssistantSwitchedOnReadsBackOnReopen() {
        String sn = addDevice();
        // Key-word detection starts disabled, so the switch is expected to read 0.
        devConfig(sn, "Detect.KeyWordDetect", "{\"Name\":\"Detect.KeyWordDetect\",\"Detect.KeyWordDetect\":{\"Enable\":false}}", -1);
        DevSetVoiceActivity voice = openVoice();
        ListSelectItem item = voice.findViewById(R.id.lsi_voice_switch);
        assertEquals(0, item.getSwitchState());

        later();
        tap(item);
        // Idling lets the save reply and its toast arrive before the switch state and the toast
        // text are checked.
        idle();
        assertEquals(1, item.getSwitchState());
        assertEquals(FunSDK.TS("TR_Setting_Voice_Assistant_On"), ShadowToast.getTextOfLatestToast());

        DevSetVoiceActivity again = openVoice();
        // A fresh voice screen reads the enabled state back from the device.
        assertEquals(1, ((ListSelectItem) again.findViewById(R.id.lsi_voice_switch)).getSwitchState());
    }
}
