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
import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devicePassword;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.later;
import static com.sydevia.devset.support.CamSet.next;
import static com.sydevia.devset.support.CamSet.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

/** The device password screen, from the settings menu: the change with old, new and repeated password. */
@RunWith(RobolectricTestRunner.class)
public class DevPasswordTest {

    private static void submit(DevPsdManageActivity screen, String old, String pwd, String again) {
        ((XMPwdEditText) screen.findViewById(R.id.et_modify_old_pwd)).setEditText(old);
        ((XMPwdEditText) screen.findViewById(R.id.et_modify_new_pwd)).setEditText(pwd);
        ((XMPwdEditText) screen.findViewById(R.id.et_modify_sure_pwd)).setEditText(again);
        later();
        tap(screen.findViewById(R.id.modify_ok_btn));
        idle();
    }

    /**
     * The password screen as the settings menu's password row opens it. The menu hides that row for
     * every device, so a user can't tap it: the screen is started with the intent the row's click gives.
     */
    private static DevPsdManageActivity openFromMenu() {
        DevSettingActivity menu = open(DevSettingActivity.class);
        org.junit.Assert.assertFalse(menu.findViewById(R.id.psd_manage).isShown());
        return open(DevPsdManageActivity.class, new android.content.Intent(menu, DevPsdManageActivity.class));
    }

    @Test
    public void passwordChangeChecksTheRepeatAndTheOldPassword() {
        String sn = addDevice();
        devicePassword(sn, "Garden2020");
        DevPsdManageActivity screen = openFromMenu();

        submit(screen, "Garden2020", "Secret2024", "Secret2025");
        assertEquals(FunSDK.TS("New_Psd_Same"), ShadowToast.getTextOfLatestToast());

        submit(screen, "Garden2020", "Secret2024", "Secret2024");
        assertEquals(FunSDK.TS("Modify_pwd_success"), ShadowToast.getTextOfLatestToast());
        assertEquals("Secret2024", FunSDK.DevGetLocalPwd(sn));

        // The device now takes only the new password as the old one.
        ShadowToast.reset();
        DevPsdManageActivity again = openFromMenu();
        Dialog before = ShadowDialog.getLatestDialog();
        submit(again, "Garden2020", "Other2025x", "Other2025x");
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNotSame(before, ShadowDialog.getLatestDialog());
    }
}
