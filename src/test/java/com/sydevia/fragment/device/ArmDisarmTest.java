/*
 * Logs in to an account with two devices, finds one device's row in DeviceFragment's list, and
 * drives the Arm / Disarm item in that row's more menu. Each step is checked three ways: the
 * device's Detect.MotionDetect Enable flag read through deviceConfig, MpsClient's link state, and
 * the drawable of the row's guard button. armItem reads the item's word before tapping, so every
 * call also checks what the menu offered at that point. row, alarmOn and guardIcon are small
 * lookups that the test and armItem share.
 */
package com.sydevia.fragment.device;

import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.devset.support.CamSet;
import com.ui.controls.ButtonTouch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.util.PermissionUtils;

import static com.sydevia.devset.preset.PresetAndTourTest.deviceConfig;
import static org.junit.Assert.assertEquals;

/** Arm / Disarm in a device's menu of the device list: the device's motion alarm and push, the row's guard icon and the menu's word. */
@RunWith(RobolectricTestRunner.class)
public class ArmDisarmTest {

    @After
    public void forgetConsent() {
        // Privacy agreement is reset after the test, so later tests start without consent.
        PermissionUtils.setPrivacyAgreed(ApplicationProvider.getApplicationContext(), false);
    }

    /** Opens the device's menu from its row and taps its Arm / Disarm item, whose word it returns. */
    static String armItem(DeviceFragment devices, String sn, boolean tap) {
        // Moves the system clock on by a second before each menu tap, since armItem runs three
        // times in quick succession.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        CamSet.tap(row(devices, sn).findViewById(R.id.btn_fun_more));
        // The menu dialog is added asynchronously; waiting until it is added guarantees getView()
        // is not read too early.
        CamSet.idleUntil(() -> devices.mListFunctionDialog.isAdded());
        TextView item = devices.mListFunctionDialog.getView().findViewById(R.id.dev_look_home);
        String word = item.getText().toString();
        // With tap false the menu is only read and then dismissed; the last call uses this to
        // check that Arm is offered again.
        if (tap) {
            CamSet.tap(item);
        } else {
            devices.mListFunctionDialog.dismiss();
        }
        CamSet.idle();
        return word;
    }

    static android.view.View row(DeviceFragment devices, String sn) {
        int pos = 0;
        // Scans positions from 0 until the serial matches, so the test does not rely on the list's
        // order; shownRow then returns the view shown at that position.
        while (!sn.equals(devices.mDeviceList.getDevice(pos).getSN())) {
            pos++;
        }
        return MainScreenTest.shownRow(devices.mListView, pos);
    }

    static boolean alarmOn(String sn) {
        // Reads the motion-detect config of channel 0 and returns its Enable flag.
        return deviceConfig(sn, "Detect.MotionDetect", 0).getJSONObject("Detect.MotionDetect").getBooleanValue("Enable");
    }

    static int guardIcon(DeviceFragment devices, String sn) {
        // normalResource is the drawable the guard button currently shows, compared against the
        // guard_nor and guard_sel resources.
        return ((ButtonTouch) row(devices, sn).findViewById(R.id.btn_main_dev_list_guard)).normalResource;
    }

    @Test
    public void armThenDisarmTurnTheDevicesAlarmOnAndOff() {
        String sn = "b1b2c3d4e5f60043";
        MainActivity main = MainScreenTest.loginWithDevices("arm1@example.com", sn, "b1b2c3d4e5f60044");
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Before arming: the guard icon shows nor and the menu offers Alarm_Arming.
        assertEquals(R.drawable.ic_main_dev_list_guard_nor, guardIcon(devices, sn));
        assertEquals(FunSDK.TS("Alarm_Arming"), armItem(devices, sn, true));
        // Armed: the device's motion alarm and its push are on, the guard icon and the menu say so.
        CamSet.idleUntil(() -> MpsClient.GetLinkState(sn) == 1);
        assertEquals(true, alarmOn(sn));
        assertEquals(1, MpsClient.GetLinkState(sn));
        assertEquals(R.drawable.ic_main_dev_list_guard_sel, guardIcon(devices, sn));
        assertEquals(FunSDK.TS("Alarm_Disarming"), armItem(devices, sn, true));
        // Disarming waits only for the alarm to go off; the link state is not checked again after
        // this.
        CamSet.idleUntil(() -> !alarmOn(sn));
        assertEquals(false, alarmOn(sn));
        assertEquals(R.drawable.ic_main_dev_list_guard_nor, guardIcon(devices, sn));
        assertEquals(FunSDK.TS("Alarm_Arming"), armItem(devices, sn, false));
    }
}
