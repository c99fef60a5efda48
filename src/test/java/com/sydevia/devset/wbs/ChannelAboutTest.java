/*
 * Adds an online base station whose second channel is marked connected and whose camera reports a
 * hardware name, software version, build time and serial. It then walks from the station's
 * settings to that channel's settings and on to the channel's about screen. Each screen is built
 * from the intent the screen before it started, so the about screen gets the channel that the row
 * tap chose. The checks read the version rows and the serial button.
 */
package com.sydevia.devset.wbs;

import com.sydevia.devset.support.CamSet;
import android.content.Intent;

import com.cz.czeye.R;
import com.mobile.main.DataCenter;
import com.sydevia.devset.DevAboutChannelSettingActivity;
import com.sydevia.devset.wbs.channelset.view.WbsChannelSettingActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;

import common.DeviceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sydevia.devset.wbs.WbsAdvanceTest.addStation;
import static com.sydevia.devset.wbs.WbsAdvanceTest.set;
import static com.sydevia.devset.wbs.WbsRelayAndChannelTest.openSettings;
import static com.sydevia.devset.wbs.WbsRelayAndChannelTest.row;
import static com.sydevia.devset.wbs.WbsSettingsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A channel's "about" screen (from the channel's settings): the camera on that channel reports its versions. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAboutTest {

    /**
     * The channel screens opened here leave their number as the current channel, so both values
     * are put back to 0 and a later test does not start on channel 1.
     */
    @After
    public void backToFirstChannel() {
        DataCenter.getInstance().setCurrentChannel(0);
        DataCenter.getInstance().setLoginState(0);
    }

    @Test
    public void channelCameraVersionsAreShown() {
        String sn = "c3d4e5f607180401";
        // The station gets only the camera-version ability. The two configs set next give both
        // channels a connected status and give the camera its version info.
        addStation(sn, "SupportAPPGetCameraVersion");
        set(sn, "NetWork.ChnStatus", "[{\"Status\":\"Conneted\"},{\"Status\":\"Conneted\"}]");
        set(sn, "CameraVersionInfo", "{\"SerialNo\":\"a1b2c3d4e5f60999\",\"HardWare\":\"IPC-R1\","
                + "\"SoftWareVersion\":\"V5.00.R02\",\"BuildTime\":\"2024-03-01 10:00:00\"}");
        WbsDevSettingActivity settings = openSettings();
        CamSet.tap(settings.channelListItem);
        // Row 1 is the second channel. The channel list has to be opened by the tap above before
        // its rows can be tapped.
        CamSet.tap(row(settings.channelRecycler, 1));
        Intent next = shadowOf(settings).getNextStartedActivity();
        WbsChannelSettingActivity channel = Robolectric.buildActivity(WbsChannelSettingActivity.class, next).setup().get();
        idle();

        CamSet.tap(channel.findViewById(R.id.general));
        Intent about = shadowOf(channel).getNextStartedActivity();
        // The general row has to lead to the about screen. Any other class fails here, before a
        // screen is built from the intent.
        assertEquals(DevAboutChannelSettingActivity.class.getName(), about.getComponent().getClassName());
        DevAboutChannelSettingActivity screen = Robolectric.buildActivity(DevAboutChannelSettingActivity.class, about).setup().get();
        idle();

        // The about screen works on channel 1, the row chosen in the settings, not on the current
        // channel of 0 that was reset after the earlier tests.
        assertEquals(1, screen.getChannelNumber());
        assertEquals("IPC-R1", screen.devVersionItem.getRightText());
        assertEquals("V5.00.R02", screen.softItem.getRightText());
        assertEquals("2024-03-01 10:00:00", screen.dateItem.getRightText());
        // The version has fewer than four parts, so no release-status lookup goes out.
        assertEquals(DeviceUtils.formatSerialNumber("a1b2c3d4e5f60999"), screen.snCopyButton.leftTextView.getText().toString());
    }
}
