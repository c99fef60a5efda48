package com.sydevia.devset.wbs;

import com.sydevia.devset.support.CamSet;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.StructBytes;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.fragment.device.DeviceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.sydevia.devset.wbs.WbsAdvanceTest.set;
import static com.sydevia.devset.wbs.WbsRelayAndChannelTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The base station's settings, opened from the device list's settings button: the station's channels
 * are listed, and the device language read from the station, changed, reads back on reopening.
 */
@RunWith(RobolectricTestRunner.class)
public class WbsSettingsTest {

    /** A base station's device type (DevTypeUtils.isWbsType). */
    static final int BASE_STATION = 305201155;

    static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A serial no other test uses: the prefix, then the clock's nanoseconds in hex. */
    public static String serial(String prefix) {
        String hex = Long.toHexString(System.nanoTime());
        return prefix + ("000000000000" + hex).substring(hex.length());
    }

    /** A new account holding the base station (its configs may be set after this); returns the account. */
    public static String accountWith(String station) {
        return accountWith(station, BASE_STATION);
    }

    /** A new account holding the station of the given type; returns the account. */
    static String accountWith(String station, int type) {
        String account = serial("wbsset") + "@example.com";
        FunSDK.SysSendEmailLinkToRegisterUser(0, account, "secret123", 0);
        FunSDK.SysGetDevList(0, account, "secret123", 0);
        SDBDeviceInfo info = new SDBDeviceInfo();
        StructBytes.setText(info.st_0_Devmac, station);
        StructBytes.setText(info.st_1_Devname, "Base station");
        StructBytes.setText(info.st_4_loginName, "admin");
        info.st_7_nType = type;
        FunSDK.SysAddDevice(0, StructBytes.toBytes(info), "", "", 0);
        return account;
    }

    /** Logs the account in, clicks the given button of the station's row in the device list; returns what it started. */
    public static Intent fromDeviceList(String account, String station, int button) {
        MainActivity main = MainScreenTest.loginWithDevices(account, station, serial("cam1"));
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        int pos = 0;
        while (!station.equals(devices.mDeviceList.getDevice(pos).getSN())) {
            pos++;
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        idle();
        // The row's scene button is debounced: the previous test's tap on it may be that recent.
        CamSet.waitOutClickChecks();
        CamSet.tap(MainScreenTest.shownRow(devices.mListView, pos).findViewById(button));
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aWirelessBaseStationOpensTheStationsSettings() {
        // The add screen's "Wireless base station" type.
        String station = serial("c4d6");
        Intent intent = fromDeviceList(accountWith(station, 305201153), station, R.id.dev_set);
        assertEquals(WbsDevSettingActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void openedFromTheDeviceListKeepsTheLanguageChosen() {
        String station = serial("c4d7");
        String account = accountWith(station);
        set(station, "ChannelTitle", "[\"Gate\",\"Garden\"]");
        set(station, "MultiLanguage", "[\"English\",\"SimpChinese\"]");
        set(station, "General.Location.Language", "\"English\"");
        Intent intent = fromDeviceList(account, station, R.id.dev_set);
        assertEquals(WbsDevSettingActivity.class.getName(), intent.getComponent().getClassName());

        WbsDevSettingActivity set = Robolectric.buildActivity(WbsDevSettingActivity.class, intent).setup().get();
        idle();
        assertFalse(set.isFinishing());
        assertEquals(View.VISIBLE, set.channelLayout.getVisibility());
        assertEquals(2, set.channelAdapter.getItemCount());
        assertEquals("Garden", set.channelAdapter.channels.get(1).getChannelName());
        assertEquals(View.VISIBLE, set.languageItem.getVisibility());
        assertEquals(FunSDK.TS("English"), set.languageItem.getRightText());
        CamSet.tap(set.languageItem);
        CamSet.tap(row(set.languageSpinner.recyclerView, 1).findViewById(R.id.list_select_item));
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());

        WbsDevSettingActivity again = Robolectric.buildActivity(WbsDevSettingActivity.class, intent).setup().get();
        idle();
        assertEquals(FunSDK.TS("SimpChinese"), again.languageItem.getRightText());
    }
}
