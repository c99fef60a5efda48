/*
 * These tests cover the device password screen, reached through the settings menu and the basic
 * settings. openFromMenu follows the user's path to the screen, and submit fills the old, new and
 * repeated password fields, taps OK and lets the reply run. The test checks a mismatched repeat, a
 * good change that also updates the locally stored password, and a later attempt that still uses
 * the old password.
 */
package com.sydevia.devset;

import android.app.Dialog;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.xm.ui.widget.XMPwdEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.support.CamSet.tap;
import static com.sydevia.devset.support.CamSet.type;
import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devicePassword;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.later;
import static com.sydevia.devset.support.CamSet.next;
import static com.sydevia.devset.support.CamSet.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

/** The device password screen, from the basic settings: the change with old, new and repeated password. */
@RunWith(RobolectricTestRunner.class)
public class DevPasswordTest {

    /**
     * Fields are filled in the order old, new, repeat before OK is tapped; the final idle lets the
     * device's reply and any toast or dialog appear before the caller asserts.
     */
    private static void submit(DevPsdManageActivity screen, String old, String pwd, String again) {
        type(((XMPwdEditText) screen.findViewById(R.id.et_modify_old_pwd)).getEditView(), old);
        type(((XMPwdEditText) screen.findViewById(R.id.et_modify_new_pwd)).getEditView(), pwd);
        type(((XMPwdEditText) screen.findViewById(R.id.et_modify_sure_pwd)).getEditView(), again);
        later();
        tap(screen.findViewById(R.id.modify_ok_btn));
        idle();
    }

    /** The password screen as a user opens it: the settings menu, its basic settings, their password row. */
    private static DevPsdManageActivity openFromMenu() {
        DevSettingActivity menu = open(DevSettingActivity.class);
        tap(menu.findViewById(R.id.basic_set));
        DevBasicSettingActivity basic = next(menu, DevBasicSettingActivity.class);
        later();
        tap(basic.findViewById(R.id.psd_manage));
        return next(basic, DevPsdManageActivity.class);
    }

    @Test
    public void passwordChangeChecksTheRepeatAndTheOldPassword() {
        String sn = addDevice();
        // This sets the device's current password, which the first correct submission must give as
        // the old one.
        devicePassword(sn, "Garden2020");
        DevPsdManageActivity screen = openFromMenu();

        // When the repeat differs from the new password, the New_Psd_Same toast is shown.
        submit(screen, "Garden2020", "Secret2024", "Secret2025");
        assertEquals(FunSDK.TS("New_Psd_Same"), ShadowToast.getTextOfLatestToast());

        submit(screen, "Garden2020", "Secret2024", "Secret2024");
        assertEquals(FunSDK.TS("Modify_pwd_success"), ShadowToast.getTextOfLatestToast());
        // A successful change also updates the password the SDK keeps locally for the device.
        assertEquals("Secret2024", FunSDK.DevGetLocalPwd(sn));

        // The device now takes only the new password as the old one.
        ShadowToast.reset();
        DevPsdManageActivity again = openFromMenu();
        // The dialog showing before the submit is kept, so that assertNotSame proves the wrong old
        // password brought up a new dialog rather than a toast, since the toast record was reset
        // just before.
        Dialog before = ShadowDialog.getLatestDialog();
        submit(again, "Garden2020", "Other2025x", "Other2025x");
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNotSame(before, ShadowDialog.getLatestDialog());
    }
}
