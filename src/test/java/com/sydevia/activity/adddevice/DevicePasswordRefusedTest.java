/*
 * Covers a camera whose password was already changed: the add still succeeds, but the refused
 * login sends the app to the password-entry screen instead of the password-setting one. The device
 * state is seeded directly through CamSet and FunSDK before the add. A wrong password must start
 * nothing that reaches the naming screen and must leave a refusal dialog. The right password is
 * then stored locally and leads on to naming.
 */
package com.sydevia.activity.adddevice;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.devset.support.CamSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.sydevia.activity.adddevice.QuickConfigTest.click;
import static com.sydevia.activity.adddevice.QuickConfigTest.idle;
import static com.sydevia.activity.adddevice.QuickConfigTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A camera whose owner already set its password refuses the login of the add: the password screen
 * opens, a wrong password is refused again with the device's error, the right one goes on to naming.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePasswordRefusedTest {

    @Test
    public void refusedLoginAsksForTheDevicePassword() {
        // Each run gets its own serial, so the state seeded for one run is not found by another.
        String stamp = Long.toHexString(System.nanoTime());
        // The hex stamp is left-padded with zeros and cut to its last 12 characters, giving 16 in
        // all: the stamp "1f3a" becomes "9d5e000000001f3a".
        String sn = "9d5e" + ("000000000000" + stamp).substring(stamp.length());
        // The camera as its owner left it: the empty password it came with changed to Secret99.
        CamSet.devConfig(sn, "SystemInfo", "{\"SystemInfo\":{\"SerialNo\":\"" + sn
                + "\",\"HardWare\":\"XM530_80X20\"}}", -1);
        // The camera starts from an empty password, and ModifyPassword sends the MD5 of the old
        // and the new one, so the device holds Secret99 while the app has none stored.
        CamSet.devicePassword(sn, "");
        FunSDK.DevSetConfigByJson(0, sn, "ModifyPassword", "{\"PassWord\":\"" + FunSDK.DevMD5Encrypt("")
                + "\",\"NewPassWord\":\"" + FunSDK.DevMD5Encrypt("Secret99") + "\"}", -1, 8000, 0);
        // Lets the password change finish before the add begins.
        idle();

        SnAddDevActivity snScreen = QuickConfigTest.addBy4g(sn);
        idle();
        // The device enters the account even though its login was refused.
        assertTrue(DataCenter.getInstance().hasDeviceMac(sn));

        // A refused login leads to InputDevicePsdActivity, not SetDevPsdActivity, with the serial
        // and the flag that it came from the serial screen.
        Intent toPassword = next(snScreen, InputDevicePsdActivity.class);
        assertEquals(sn, toPassword.getStringExtra("devId"));
        assertTrue(toPassword.getBooleanExtra("isFromSnAddActivity", false));
        InputDevicePsdActivity psd = Robolectric.buildActivity(InputDevicePsdActivity.class, toPassword).setup().get();
        idle();
        // Here the label shows the bare serial, without the caption the password-setting screen
        // adds.
        assertEquals(sn, ((TextView) psd.findViewById(R.id.show_sn)).getText().toString());

        // Off by one digit from the device's password.
        CamSet.type(psd.passwordEdit, "Secret98");
        click(psd, R.id.input_devive_psd_ok);
        // Drains every start the screen recorded; none may name the naming screen. An Intent
        // without a component compares as null, which never equals the class name.
        for (Intent started = shadowOf(psd).getNextStartedActivity(); started != null;
                started = shadowOf(psd).getNextStartedActivity()) {
            assertNotEquals("a wrong password goes no further", SetDevNameActivity.class.getName(),
                    started.getComponent() == null ? null : started.getComponent().getClassName());
        }
        // The device's refusal is taken as the newest dialog, which the wrong try must have put
        // up.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertNotNull("the device's refusal is shown", refused);
        refused.dismiss();

        CamSet.type(psd.passwordEdit, "Secret99");
        click(psd, R.id.input_devive_psd_ok);
        // Only the accepted password is kept for the serial.
        assertEquals("Secret99", FunSDK.DevGetLocalPwd(sn));
        next(psd, SetDevNameActivity.class);
        // The naming screen names the device being added.
        assertEquals(sn, DataCenter.getInstance().getCurrentDeviceId());
    }
}
