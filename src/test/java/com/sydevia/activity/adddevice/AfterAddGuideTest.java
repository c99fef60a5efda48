package com.sydevia.activity.adddevice;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.guide.view.AfterAddDevGuideActivity;
import com.sydevia.activity.share.ShareDevicesTest;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.devset.support.CamSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import common.PreferenceHelper;

import static com.sydevia.activity.adddevice.QuickConfigTest.click;
import static com.sydevia.activity.adddevice.QuickConfigTest.idle;
import static com.sydevia.activity.adddevice.QuickConfigTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A 4G camera added by its serial while it is switched off: the cloud takes it but the device
 * answers nothing, so the add ends in the after-add guide, whose push step asks before leaving
 * push off and then returns to the main screen, whose list shows the device.
 */
@RunWith(RobolectricTestRunner.class)
public class AfterAddGuideTest {

    @Test
    public void offlineDeviceOpensThePushGuide() {
        Application app = ApplicationProvider.getApplicationContext();
        ShareDevicesTest.registerAndLogin(ShareDevicesTest.unique("guide"), "Abcd1234");
        String stamp = Long.toHexString(System.nanoTime());
        String sn = "0ff1" + ("000000000000" + stamp).substring(stamp.length());
        // Its owner has not plugged it in yet.
        FunSDK.devicePower(sn, false);

        SnAddDevActivity snScreen = QuickConfigTest.addBy4g(sn);
        idle();

        assertTrue("the device is in the account's list", DataCenter.getInstance().hasDeviceMac(sn));
        assertFalse(DataCenter.getInstance().getDeviceByMac(sn).isOnline);
        assertEquals(FunSDK.TS("Add_dev_s"), ShadowToast.getTextOfLatestToast());
        Intent toGuide = next(snScreen, AfterAddDevGuideActivity.class);
        assertEquals(sn, toGuide.getStringExtra("devId"));
        AfterAddDevGuideActivity guide = Robolectric.buildActivity(AfterAddDevGuideActivity.class, toGuide)
                .setup().get();
        idle();

        // Only the push step: its switch shows push on, the button is the last step's.
        assertNotNull(guide.findViewById(R.id.xtb_after_add_dev_guide));
        assertNull(guide.recordSetFragment);
        assertTrue(guide.alarmSetFragment.isVisible());
        assertEquals(FunSDK.TS("Done"), guide.completeButton.getText().toString());
        assertEquals(1, guide.alarmSetFragment.alarmPushSwitch.getRightValue());

        // Switched off, the step asks first; confirmed, push stays off and the main screen follows.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        CamSet.tap(guide.alarmSetFragment.alarmPushSwitch);
        idle();
        assertEquals(0, guide.alarmSetFragment.alarmPushSwitch.getRightValue());
        click(guide, R.id.btn_guide_complete);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(FunSDK.TS("TR_No_Push_Tips"),
                ((TextView) ask.findViewById(R.id.tv_dialog_tip)).getText().toString());
        CamSet.tap(ask.findViewById(R.id.rl_dialog_positive));
        idle();

        assertFalse(PreferenceHelper.getInstance(app).getBoolean("device_push_" + sn, true));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next(guide, MainActivity.class)).setup().get();
        idle();
        DeviceFragment list = (DeviceFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertEquals(1, list.mAdapter.getCount());
        assertEquals(sn, ((SDBDeviceInfo) list.mAdapter.getItem(0)).getSN());
    }
}
