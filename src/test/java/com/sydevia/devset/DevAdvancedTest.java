/*
 * These tests drive the advanced encode settings screen under Robolectric. Each test registers a
 * device with the CamSet helpers, may seed its configs with devConfig, and then reaches the screen
 * through openAdvanced. The first test checks what a freshly added camera offers. The second seeds
 * Simplify.Encode and EncodeCapability, changes the frame rate, saves with the title bar's right
 * text, and opens the screen again to check that the saved rate is read back.
 */
package com.sydevia.devset;

import com.alibaba.fastjson.JSON;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.support.CamSet.tap;
import static com.sydevia.devset.support.CamSet.tapBackground;
import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.next;
import static com.sydevia.devset.support.CamSet.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The advanced (encode) settings of a 1080P camera, opened from the settings menu. */
@RunWith(RobolectricTestRunner.class)
public class DevAdvancedTest {

    /**
     * The compression, bit-rate control, GOP and quality fields are shared by the main and extra
     * stream JSON below, so the two streams differ only in resolution, bit rate and FPS.
     */
    private static final String VIDEO = "\"Compression\":\"H.265\",\"BitRateControl\":\"VBR\",\"GOP\":2,\"Quality\":4";

    /**
     * The advanced row is hidden until the page background is tapped, so tapBackground has to come
     * before the tap on advanced_set; next then returns the activity the menu started.
     */
    private static DevAdvancedSettingActivity openAdvanced() {
        DevSettingActivity menu = open(DevSettingActivity.class);
        tapBackground(menu);
        tap(menu.findViewById(R.id.advanced_set));
        return next(menu, DevAdvancedSettingActivity.class);
    }

    @Test
    public void aNewCamerasEncoderOffersItsExtraStream() {
        addDevice();
        DevAdvancedSettingActivity advanced = openAdvanced();
        // The smallest extra-stream resolution the encoder offers beside a main one.
        assertEquals(6, advanced.subResolutionIndex);
        // The seek bar starts at 0, so its max is the main stream's top rate for the selected
        // resolution minus one; a top rate of 25 gives a max of 24.
        assertEquals(advanced.encodeSetModel.getMainMaxRate(advanced.resolutionSpinner.getSelectedValue()) - 1, advanced.fpsSeekBar.getMax());
    }

    @Test
    public void frameRateChangedIsSavedAndReadsBack() {
        String sn = addDevice();
        // The camera's encode settings and what its encoder can do (1080P or 720P main stream, D1 extra stream).
        devConfig(sn, "Simplify.Encode", "{\"Name\":\"Simplify.Encode\",\"Simplify.Encode\":[{"
                + "\"MainFormat\":{\"AudioEnable\":false,\"VideoEnable\":true,\"Video\":{\"Resolution\":\"1080P\",\"BitRate\":2048,\"FPS\":25," + VIDEO + "}},"
                + "\"ExtraFormat\":{\"AudioEnable\":false,\"VideoEnable\":true,\"Video\":{\"Resolution\":\"D1\",\"BitRate\":512,\"FPS\":15," + VIDEO + "}}}]}", -1);
        // This builds 32 identical quoted entries for the one channel's extra-stream array; the
        // first entry gets no leading comma, which keeps the JSON array valid.
        StringBuilder sub = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sub.append(i == 0 ? "" : ",").append("\"0x00000001\"");
        }
        devConfig(sn, "EncodeCapability", "{\"Name\":\"EncodeCapability\",\"EncodeCapability\":{"
                + "\"ImageSizePerChannel\":[\"0x00002400\"],\"ExImageSizePerChannelEx\":[[" + sub + "]],"
                + "\"MaxEncodePowerPerChannel\":[\"0x04000000\"],"
                + "\"EncodeInfo\":[{\"ResolutionMask\":\"0x00002400\"},{\"ResolutionMask\":\"0x00000001\"}],"
                + "\"CombEncodeInfo\":[{\"ResolutionMask\":\"0x00002400\"},{\"ResolutionMask\":\"0x00000001\"}]}}", -1);

        DevAdvancedSettingActivity advanced = openAdvanced();
        ListSelectItem fps = advanced.findViewById(R.id.lis_ad_fps);
        assertEquals(25 + FunSDK.TS("f"), fps.getRightText());
        // Progress is FPS minus one, so 25 fps reads as progress 24.
        assertEquals(24, advanced.fpsSeekBar.getProgress());

        // Progress 14 stands for 15 fps, which the reopened screen is expected to show.
        advanced.fpsSeekBar.setProgress(14);
        tap(advanced.findViewById(R.id.advanced_set_title).findViewById(R.id.rightText));
        // Idling lets the save reply run before the toast and the finishing state are checked.
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertTrue(advanced.isFinishing());

        DevAdvancedSettingActivity again = openAdvanced();
        assertEquals(15 + FunSDK.TS("f"), ((ListSelectItem) again.findViewById(R.id.lis_ad_fps)).getRightText());
        // The main resolution comes through the save unchanged.
        assertEquals("1080P", again.encodeSetModel.mSimplifyInfo.MainFormat.Video.Resolution);
    }
}
