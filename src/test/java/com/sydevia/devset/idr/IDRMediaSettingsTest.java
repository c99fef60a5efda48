/*
 * Robolectric tests of the audio-video, light and pan-tilt screens. The static open helper is also
 * used by the other test classes. It opens the settings menu, taps one row by id, checks which
 * activity that tap asked to start and returns the intent. Each test builds the screen, checks the
 * seeded values and changes a switch. It then rebuilds from the same intent to read the change
 * back.
 */
package com.sydevia.devset.idr;

import com.sydevia.devset.support.CamSet;
import android.content.Intent;

import com.cz.czeye.R;

import com.lib.FunSDK;
import androidx.test.core.app.ApplicationProvider;
import common.PreferenceHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.idr.Doorbell.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The doorbell's audio and video, light and pan-tilt settings, opened from its settings menu: the
 * values the doorbell (or the phone, for pan-tilt) holds are shown, and a switch changed is saved
 * and reads back on reopening.
 */
@RunWith(RobolectricTestRunner.class)
public class IDRMediaSettingsTest {

    /**
     * Returns the intent without building the screen, so a caller can build it twice to test
     * read-back. The assertions fail the test if the row started nothing, or started a different
     * screen.
     */
    static Intent open(String sn, int itemId, Class<?> screen) {
        IDRMainSetActivity main = Doorbell.openMenu();
        CamSet.tap(main.findViewById(itemId));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void audioVolumeShownAndFlipSavedReadsBack() {
        String sn = "d1e2f3a4b5c60001";
        Doorbell.add(sn, IDRSettingsTest.DOORBELL, "SupportSetVolume");
        // A volume of 40 is expected to show as the text "40".
        Doorbell.set(sn, "fVideo.Volume", "[{\"AudioMode\":\"Single\",\"LeftVolume\":40,\"RightVolume\":40}]");
        // Flip 0 and mirror 1 map to the up-down switch off and the left-right switch on.
        Doorbell.set(sn, "Camera.Param", "[{\"PictureFlip\":\"0x00000000\",\"PictureMirror\":\"0x00000001\"}]");
        Intent next = open(sn, R.id.lsi_voice_video_set, AudioAndVideoActivity.class);

        AudioAndVideoActivity av = Robolectric.buildActivity(AudioAndVideoActivity.class, next).setup().get();
        idle();
        assertEquals("40", av.voiceItem.getRightText());
        assertEquals(0, av.upDownItem.getSwitchState());
        assertEquals(1, av.leftRightItem.getSwitchState());
        // The switch tap saves without a save button, and idle lets the reply arrive before the
        // toast check.
        CamSet.tap(av.upDownItem);
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());

        AudioAndVideoActivity again = Robolectric.buildActivity(AudioAndVideoActivity.class, next).setup().get();
        idle();
        assertEquals(1, again.upDownItem.getSwitchState());
        // The left-right switch is not touched by the up-down save.
        assertEquals(1, again.leftRightItem.getSwitchState());
    }

    @Test
    public void lampSwitchedOffReadsBackOnReopen() {
        String sn = "d1e2f3a4b5c60002";
        Doorbell.add(sn, IDRSettingsTest.DOORBELL, "SupportStatusLed");
        // Ison 1 shows the lamp switch on.
        Doorbell.set(sn, "FbExtraStateCtrl", "{\"Ison\":1,\"PlayVoiceTip\":1}");
        Intent next = open(sn, R.id.lsi_light_set, LightSettingActivity.class);

        LightSettingActivity light = Robolectric.buildActivity(LightSettingActivity.class, next).setup().get();
        idle();
        assertEquals(1, light.openLampItem.getSwitchState());
        // One tap turns the lamp off and saves; this test checks no toast, because
        // lampSavedShowsSuccess covers that.
        CamSet.tap(light.openLampItem);
        idle();

        LightSettingActivity again = Robolectric.buildActivity(LightSettingActivity.class, next).setup().get();
        idle();
        assertEquals(0, again.openLampItem.getSwitchState());
    }

    @Test
    public void panTiltSwitchSavedReadsBackOnReopen() {
        String sn = "d1e2f3a4b5c60003";
        Doorbell.add(sn, IDRSettingsTest.DOORBELL, "SupportPTZDirectionControl");
        // No device value is seeded for pan-tilt, and the left switch starts at 0.
        Intent next = open(sn, R.id.lsi_ptz_set, PantiltSettingActivity.class);

        PantiltSettingActivity ptz = Robolectric.buildActivity(PantiltSettingActivity.class, next).setup().get();
        idle();
        assertEquals(0, ptz.leftItem.getSwitchState());
        CamSet.tap(ptz.leftItem);
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());

        PantiltSettingActivity again = Robolectric.buildActivity(PantiltSettingActivity.class, next).setup().get();
        idle();
        assertEquals(1, again.leftItem.getSwitchState());
    }

    @Test
    public void lampSavedShowsSuccess() {
        String sn = "d1e2f3a4b5c60004";
        Doorbell.add(sn, IDRSettingsTest.DOORBELL, "SupportStatusLed");
        Doorbell.set(sn, "FbExtraStateCtrl", "{\"Ison\":1,\"PlayVoiceTip\":1}");
        Intent next = open(sn, R.id.lsi_light_set, LightSettingActivity.class);

        LightSettingActivity light = Robolectric.buildActivity(LightSettingActivity.class, next).setup().get();
        idle();
        CamSet.tap(light.openLampItem);
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void panTiltOpensWithSpeedStoredOutOfRange() {
        String sn = "d1e2f3a4b5c60005";
        Doorbell.add(sn, IDRSettingsTest.DOORBELL, "SupportPTZDirectionControl");
        // The key joins the name with the serial, so each device keeps its own speed. The stored 3
        // is outside the offered speeds, and the screen is expected to open and show slow_speed.
        PreferenceHelper.getInstance(ApplicationProvider.getApplicationContext()).putInt("turn_around_speed" + sn, 3);
        Intent next = open(sn, R.id.lsi_ptz_set, PantiltSettingActivity.class);

        PantiltSettingActivity ptz = Robolectric.buildActivity(PantiltSettingActivity.class, next).setup().get();
        idle();
        assertEquals(FunSDK.TS("slow_speed"), ptz.speedItem.getRightText());
    }
}
