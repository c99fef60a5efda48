/*
 * Logs in accounts with devices set up on the fake cloud and reads the marks the device list
 * shows. In the first test, firmware releases are registered for two serials; only the device
 * named old gets the red tip on its settings button, and the settings it opens show the new
 * version. An alarm one hour old marks its device's message button, while one three days old does
 * not. Two base stations added with a type number have their channel states read into
 * DeviceChannelStateManager.
 */
package com.sydevia;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FirmwareServer;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.StructBytes;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.support.CamSet;
import com.sydevia.fragment.device.DeviceFragment;
import com.ui.controls.ButtonTouch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import app.jalsazo.DeviceChannelStateManager;
import app.util.PermissionUtils;
import firmware.upgrade.FirmwareInfoManager;
import http.ApiRetrofit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The device list's marks from the cloud: new firmware, new alarms, and a base station's channel states. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListMarksTest {

    @After
    public void forgetConsent() {
        // Undoes the consent the login gave, so it does not carry into the next test.
        PermissionUtils.setPrivacyAgreed(ApplicationProvider.getApplicationContext(), false);
    }

    static String serial(String prefix) {
        String stamp = Long.toHexString(System.nanoTime());
        // Pads the hex nanoTime and keeps its last 12 digits. For example, "1a2b3c4d5e" becomes
        // "001a2b3c4d5e", and the prefix "f1e0" then makes a 16-character serial. A stamp longer
        // than 12 digits loses its leading ones.
        return prefix + ("000000000000" + stamp).substring(stamp.length());
    }

    /** The row's button of the device, as the list shows it. */
    static ButtonTouch button(DeviceFragment devices, String sn, int id) {
        // Expects exactly two devices, then picks the first or second row by serial.
        CamSet.idleUntil(() -> devices.mDeviceList.getDevList().size() == 2);
        int pos = devices.mDeviceList.getDevice(0).getSN().equals(sn) ? 0 : 1;
        return MainScreenTest.shownRow(devices.mListView, pos).findViewById(id);
    }

    @Test
    public void newFirmwareMarksItsDevicesSettings() {
        // Routes the app's HTTP client through FirmwareServer before any firmware lookup runs.
        ApiRetrofit.httpClient = FirmwareServer.route(ApiRetrofit.httpClient);
        // The list's firmware manager is made anew for this start, on the routed client.
        FirmwareInfoManager.getInstance(null).reset();
        String old = serial("f1e0");
        String latest = serial("f1e1");
        FunSDK.firmwareRelease(old, "V5.00.R02.000529B6.10010.040400.0030000", "fw.bin", "Fixes", 0);
        FunSDK.firmwareRelease(latest, "V5.00.R02.000529B6.10010.040400.0020000", "fw.bin", "Fixes", 0);
        MainActivity main = MainScreenTest.loginWithDevices(serial("fw") + "@example.com", old, latest);
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // The tip appears only after the list's firmware check has run, so the test waits for it
        // before asserting.
        CamSet.idleUntil(() -> button(devices, old, R.id.dev_set).showRightSecondRedTip);
        assertTrue(button(devices, old, R.id.dev_set).showRightSecondRedTip);
        assertFalse(button(devices, latest, R.id.dev_set).showRightSecondRedTip);

        // Moves the clock one second forward before the tap, as each row tap in these tests does.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        CamSet.tap(button(devices, old, R.id.dev_set));
        DevSettingActivity settings = CamSet.next(main, DevSettingActivity.class);
        // The general item of the settings shows the translated "new_version" text for the device
        // that had the tip.
        assertEquals(FunSDK.TS("new_version"), settings.generalItem.getRightText());
    }

    @Test
    public void newAlarmsMarkTheirDevicesMessages() {
        String alarmed = serial("a1e0");
        String quiet = serial("a1e1");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // One hour back. Locale.US keeps the formatted digits in ASCII whatever the device locale
        // is.
        MpsClient.deviceAlarm(alarmed, 0, "VideoMotion", format.format(new Date(System.currentTimeMillis() - 3600_000L)));
        // An alarm from before the day the list looks back.
        MpsClient.deviceAlarm(quiet, 0, "VideoMotion", format.format(new Date(System.currentTimeMillis() - 3 * 86400_000L)));
        MainActivity main = MainScreenTest.loginWithDevices(serial("al") + "@example.com", alarmed, quiet);
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        CamSet.idleUntil(() -> button(devices, alarmed, R.id.btn_main_dev_list_msg).showRightTopRedTip);
        assertTrue(button(devices, alarmed, R.id.btn_main_dev_list_msg).showRightTopRedTip);
        assertFalse(button(devices, quiet, R.id.btn_main_dev_list_msg).showRightTopRedTip);
    }

    @Test
    public void baseStationsChannelStatesAreRead() {
        String account = serial("bs") + "@example.com";
        String[] stations = {serial("b5e0"), serial("b5e1")};
        // Makes the same register and device-list calls loginWithDevices makes, but without its
        // named devices.
        FunSDK.SysSendEmailLinkToRegisterUser(0, account, "secret123", 0);
        FunSDK.SysGetDevList(0, account, "secret123", 0);
        for (String sn : stations) {
            SDBDeviceInfo info = new SDBDeviceInfo();
            StructBytes.setText(info.st_0_Devmac, sn);
            StructBytes.setText(info.st_1_Devname, "Base");
            // Both stations carry this same type number, unlike the devices loginWithDevices adds,
            // which set a login name instead.
            info.st_7_nType = 305201155;
            FunSDK.SysAddDevice(0, StructBytes.toBytes(info), "", "", 0);
        }
        // With no serials given, the account holds only the two stations added above.
        MainScreenTest.loginWithDevices(account);
        DeviceChannelStateManager states = DeviceChannelStateManager.getInstance();
        // Each station's entry appears under its serial once the list has asked for its state.
        CamSet.idleUntil(() -> states.netStatus.containsKey(stations[0]) && states.netStatus.containsKey(stations[1]));
        // Each answers its one channel's state, unset yet.
        for (String sn : stations) {
            assertArrayEquals(new String[]{"Offline"}, states.netStatus.get(sn));
        }
    }
}
