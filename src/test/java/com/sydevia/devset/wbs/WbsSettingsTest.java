package com.sydevia.devset.wbs;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.lib.FunSDK;
import com.lib.StructBytes;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The base station's settings, opened as the device list opens them (no extras): after the login
 * the channel list holds the station's channels.
 */
@RunWith(RobolectricTestRunner.class)
public class WbsSettingsTest {

    static final String SN = "c3d4e5f607182930";
    /** A base station's device type (DevTypeUtils.isWbsType). */
    static final int BASE_STATION = 305201155;

    static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void settingsOpenWithTheStationsChannels() {
        SDBDeviceInfo info = new SDBDeviceInfo();
        StructBytes.setText(info.st_0_Devmac, SN);
        StructBytes.setText(info.st_1_Devname, "Base station");
        StructBytes.setText(info.st_4_loginName, "admin");
        info.st_7_nType = BASE_STATION;
        byte[] bytes = StructBytes.toBytes(info);
        FunSDK.SysAddDevice(0, bytes, "", "", 0);
        FunSDK.DevSetConfigByJson(0, SN, "ChannelTitle",
                "{\"Name\":\"ChannelTitle\",\"ChannelTitle\":[\"Gate\",\"Garden\"]}", -1, 8000, 0);
        DataCenter.getInstance().replaceDevicesFromBytes(bytes);
        // The device list's state query marks it online.
        DataCenter.getInstance().getDeviceByMac(SN).isOnline = true;
        DataCenter.getInstance().setCurrentDeviceId(SN);
        idle();

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), WbsDevSettingActivity.class);
        WbsDevSettingActivity set = Robolectric.buildActivity(WbsDevSettingActivity.class, intent).setup().get();
        idle();

        assertFalse(set.isFinishing());
        assertEquals(View.VISIBLE, set.channelLayout.getVisibility());
        assertEquals(set.channelAdapter, set.channelRecycler.getAdapter());
        assertEquals(2, set.channelAdapter.getItemCount());
        assertEquals("Gate", set.channelAdapter.channels.get(0).getChannelName());
        assertEquals("Garden", set.channelAdapter.channels.get(1).getChannelName());
    }
}
