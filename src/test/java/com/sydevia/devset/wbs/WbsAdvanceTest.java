/*
 * Runs a base station's advanced settings end to end. addStation puts the station into FunSDK's
 * device list and into DataCenter with the chosen abilities, set writes each config the station
 * holds, and openFromAdvanced walks the settings and advanced screens to the intent for one item.
 * Each test builds the target screen from that intent, changes a value and saves it. It then
 * builds a second screen from the same intent to check that the saved value is read back from the
 * device's config.
 */
package com.sydevia.devset.wbs;

import com.sydevia.devset.support.CamSet;
import android.content.Intent;
import android.graphics.Rect;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.StructBytes;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.devset.wbs.advance.view.WbsAdvanceSettingActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.devset.wbs.wired.view.DevWiredNetWorkSettingActivity;
import com.ui.controls.XTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.util2.AddressConverter;

import static com.sydevia.devset.wbs.WbsSettingsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The base station's advanced settings, opened from its settings: the volume and the wired
 * network the station holds are shown, and changed ones saved read back on reopening.
 */
@RunWith(RobolectricTestRunner.class)
public class WbsAdvanceTest {

    /**
     * Wraps the value as {"Name":name, name:value}. For example, set(sn, "ChannelTitle",
     * "[\"Gate\"]") sends {"Name":"ChannelTitle","ChannelTitle":["Gate"]}. The value is pasted in
     * as raw JSON, so any string value must carry its own quotes.
     */
    static void set(String sn, String name, String value) {
        FunSDK.DevSetConfigByJson(0, sn, name, "{\"Name\":\"" + name + "\",\"" + name + "\":" + value + "}", -1, 8000, 0);
    }

    /** Adds the station as the login reply does, online, with the given OtherFunction abilities. */
    static void addStation(String sn, String... abilities) {
        SDBDeviceInfo info = new SDBDeviceInfo();
        StructBytes.setText(info.st_0_Devmac, sn);
        StructBytes.setText(info.st_1_Devname, "Base station");
        StructBytes.setText(info.st_4_loginName, "admin");
        info.st_7_nType = WbsSettingsTest.BASE_STATION;
        byte[] bytes = StructBytes.toBytes(info);
        FunSDK.SysAddDevice(0, bytes, "", "", 0);
        // Builds the body of OtherFunction. The abilities "A" and "B" give "A":true,"B":true,
        // where the comma goes only before the second and later entries. No abilities gives an
        // empty object.
        StringBuilder other = new StringBuilder();
        for (String a : abilities) {
            other.append(other.length() == 0 ? "" : ",").append('"').append(a).append("\":true");
        }
        set(sn, "SystemFunction", "{\"OtherFunction\":{" + other + "}}");
        set(sn, "ChannelTitle", "[\"Gate\",\"Garden\"]");
        // The configs are already on the device when it is added to DataCenter, marked online and
        // made current.
        DataCenter.getInstance().replaceDevicesFromBytes(bytes);
        DataCenter.getInstance().getDeviceByMac(sn).isOnline = true;
        DataCenter.getInstance().setCurrentDeviceId(sn);
        // Runs the main-looper work that these calls queued before the caller opens any screen.
        idle();
    }

    /** The station's settings, then its advanced settings, then the item clicked there. */
    static Intent openFromAdvanced(int itemId, Class<?> screen) {
        WbsDevSettingActivity set = Robolectric.buildActivity(WbsDevSettingActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), WbsDevSettingActivity.class)).setup().get();
        idle();
        CamSet.tap(set.findViewById(R.id.lsi_advance_set));
        // Robolectric records the started intent but does not start the screen, so each next
        // screen is built by hand from it.
        Intent adv = shadowOf(set).getNextStartedActivity();
        assertNotNull(adv);
        assertEquals(WbsAdvanceSettingActivity.class.getName(), adv.getComponent().getClassName());
        WbsAdvanceSettingActivity advanced = Robolectric.buildActivity(WbsAdvanceSettingActivity.class, adv).setup().get();
        idle();
        CamSet.tap(advanced.findViewById(itemId));
        Intent next = shadowOf(advanced).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Only the intent is returned, so a test can build the screen from it twice: once to
        // change a value and once to read it back.
        return next;
    }

    @Test
    public void volumeSavedReadsBackOnReopen() {
        String sn = "c3d4e5f607180001";
        addStation(sn, "SupportSetVolume");
        set(sn, "fVideo.Volume", "[{\"AudioMode\":\"Single\",\"LeftVolume\":30,\"RightVolume\":30}]");
        // The volume row is reached only because the station was given the SupportSetVolume
        // ability above.
        Intent next = openFromAdvanced(R.id.lsi_volume_set, WbsVolumeSettingActivity.class);

        WbsVolumeSettingActivity volume = Robolectric.buildActivity(WbsVolumeSettingActivity.class, next).setup().get();
        idle();
        // The row shows the LeftVolume of 30 that the station holds.
        assertEquals("30", volume.volumeSettingItem.getRightText());
        // Moving the bar to 75 changes nothing on the device until the title bar's right text is
        // tapped to save.
        volume.volumeSeekBar.setProgress(75);
        CamSet.tap(((XTitleBar) volume.findViewById(R.id.xb_volume_set_title)).rightText);
        idle();
        // The toast is checked against FunSDK.TS for the same key rather than a literal string.
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());

        // A new screen from the same intent reads the config again, so the 75 here can only come
        // from the saved config.
        WbsVolumeSettingActivity again = Robolectric.buildActivity(WbsVolumeSettingActivity.class, next).setup().get();
        idle();
        assertEquals(75, again.volumeSeekBar.getProgress());
        assertEquals("75", again.volumeSettingItem.getRightText());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wiredAddressSavedReadsBackOnReopen() {
        String sn = "c3d4e5f607180002";
        addStation(sn, "SupportSetDigIP");
        set(sn, "NetWork.NetCommon", "{\"HostIP\":\"" + AddressConverter.ipToHex("192.168.1.10") + "\",\"GateWay\":\""
                + AddressConverter.ipToHex("192.168.1.1") + "\",\"Submask\":\"" + AddressConverter.ipToHex("255.255.255.0")
                + "\",\"MAC\":\"00:12:34:56:78:9a\"}");
        set(sn, "NetWork.NetDNS", "{\"Address\":\"" + AddressConverter.ipToHex("8.8.8.8") + "\",\"SpareAddress\":\""
                + AddressConverter.ipToHex("8.8.4.4") + "\"}");
        set(sn, "NetWork.NetDHCP", "[{\"Enable\":false}]");
        Intent next = openFromAdvanced(R.id.lsi_network_set, DevWiredNetWorkSettingActivity.class);

        DevWiredNetWorkSettingActivity wired = Robolectric.buildActivity(DevWiredNetWorkSettingActivity.class, next).setup().get();
        idle();
        // The station holds its addresses in the ipToHex form, and the page shows them in dotted
        // form.
        assertEquals("192.168.1.10", wired.ipEdit.getEditText());
        assertEquals("8.8.8.8", wired.dnsEdit.getEditText());
        // The MAC row, last on the page, is on the phone's screen at its full height.
        Rect seen = new Rect();
        assertTrue(wired.macEdit.editView.isShown() && wired.macEdit.editView.getHeight() > 0);
        // getGlobalVisibleRect is true only when some of the field is on screen. Equal heights
        // mean no part of it is clipped.
        assertTrue(wired.macEdit.editView.getGlobalVisibleRect(seen) && seen.height() == wired.macEdit.editView.getHeight());
        assertEquals("00:12:34:56:78:9a", wired.macEdit.getEditText());
        // A switch state of 0 matches the Enable false held in NetWork.NetDHCP.
        assertEquals(0, wired.dhcpItem.getSwitchState());
        wired.ipEdit.setEditText("192.168.1.20");
        CamSet.tap(wired.titleBar.rightText);
        idle();
        // A successful save closes the page.
        assertTrue(wired.isFinishing());

        DevWiredNetWorkSettingActivity again = Robolectric.buildActivity(DevWiredNetWorkSettingActivity.class, next).setup().get();
        idle();
        assertEquals("192.168.1.20", again.ipEdit.getEditText());
        // The gateway was not edited, so it keeps the value the station held even though the host
        // address was saved.
        assertEquals("192.168.1.1", again.gatewayEdit.getEditText());
        assertEquals("00:12:34:56:78:9a", again.macEdit.getEditText());
    }

    @Test
    public void wiredPageStopsWaitingWhenTheDnsCannotBeRead() {
        String sn = "c3d4e5f607180003";
        addStation(sn, "SupportSetDigIP");
        set(sn, "NetWork.NetCommon", "{\"HostIP\":\"" + AddressConverter.ipToHex("192.168.1.10") + "\"}");
        // The DNS comes back as bare text, not the object the page reads.
        set(sn, "NetWork.NetDNS", "\"8.8.8.8\"");
        set(sn, "NetWork.NetDHCP", "[{\"Enable\":false}]");
        Intent next = openFromAdvanced(R.id.lsi_network_set, DevWiredNetWorkSettingActivity.class);

        DevWiredNetWorkSettingActivity wired = Robolectric.buildActivity(DevWiredNetWorkSettingActivity.class, next).setup().get();
        idle();
        // Once the unreadable DNS reply has been handled, the helper from getHelper is not left
        // showing.
        assertFalse(wired.getHelper().isShowing());
    }
}
