package com.sydevia.devset;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.devset.support.Consent;
import com.sydevia.dialog.FirmwareUpdateDialog;
import com.ui.controls.ListSelectItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import region.RegionListener;

import static com.sydevia.devset.support.CamSet.tap;
import static com.sydevia.devset.support.CamSet.touch;
import static com.sydevia.devset.support.CamSet.type;
import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.devicePassword;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.idleUntil;
import static com.sydevia.devset.support.CamSet.later;
import static com.sydevia.devset.support.CamSet.next;
import static com.sydevia.devset.support.CamSet.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The about screen of a device, opened from its settings menu, and its login change. */
@RunWith(RobolectricTestRunner.class)
public class DevAboutTest {

    @Rule
    public final Consent consent = Consent.earlier();

    private static DevAboutSettingActivity openAbout() {
        DevSettingActivity menu = open(DevSettingActivity.class);
        tap(menu.findViewById(R.id.general));
        return next(menu, DevAboutSettingActivity.class);
    }

    /** Waits for the answer of the cloud's web server (an OkHttp call on its own thread). */
    private static void awaitServer(ListSelectItem item, String text) throws InterruptedException {
        for (int i = 0; i < 50 && !text.equals(item.getRightText()); i++) {
            Thread.sleep(100);
            idle();
        }
    }

    @Test
    public void aboutShowsTheDeviceInfoAndItsSource() throws Exception {
        String sn = addDevice();
        devConfig(sn, "EncyptChipInfo", "{\"Name\":\"EncyptChipInfo\",\"EncyptChipInfo\":{\"OEMID\":12}}", -1);
        // The app's regions (and with them its servers) come from the cloud, as at the app's start.
        region.RegionLoader.getInstance(ApplicationProvider.getApplicationContext()).load((RegionListener) null);
        idle();

        DevAboutSettingActivity about = openAbout();
        assertEquals("V5.00.R02.000529B6.10010.040400.0020000", ((ListSelectItem) about.findViewById(R.id.about_soft)).getRightText());
        assertEquals("2023-06-01 10:00:00", ((ListSelectItem) about.findViewById(R.id.about_date)).getRightText());
        ListSelectItem source = about.findViewById(R.id.about_source);
        awaitServer(source, "licensee(12)");
        assertEquals("licensee(12)", source.getRightText());
        assertEquals(View.VISIBLE, source.getVisibility());

        // Reopened, the source is the one kept for the device.
        assertEquals(12, DataCenter.getInstance().getChannelIndex(sn));
        DevAboutSettingActivity again = openAbout();
        assertEquals("licensee(12)", ((ListSelectItem) again.findViewById(R.id.about_source)).getRightText());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void newerFirmwareIsInstalledFromTheUpdateRow() {
        String sn = addDevice();
        FunSDK.firmwareRelease(sn, "V5.00.R03.000529B6.10010.040400.0020000", "General_IPC.bin", "Fixes", 0);
        DevAboutSettingActivity about = openAbout();
        assertEquals(FunSDK.TS("click_update"), about.videoUpdateText.getText().toString());
        FirmwareUpdateDialog upgrade = about.upgradeDialog;

        // Update now opens the dialog; pressed before the device's answer is run (only the dialog
        // is laid out), its Cancel closes it and the page stays.
        tap(about.findViewById(R.id.rl_dev_about_video_update));
        View now = ShadowDialog.getLatestDialog().findViewById(R.id.right_btn);
        assertTrue(now.isShown() && now.getHeight() > 0);
        now.performClick();
        while (upgrade.views.leftButton.getHeight() == 0) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertFalse(upgrade.isSucceeded());
        assertTrue(upgrade.tipText.isShown());
        assertEquals(FunSDK.TS("during_the_upgrade_process"), upgrade.tipText.getText().toString());
        tap(upgrade.views.leftButton);
        assertFalse(upgrade.isDialogShowing());
        assertFalse(about.isFinishing());

        tap(about.findViewById(R.id.rl_dev_about_video_update));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        idleUntil(() -> upgrade.views.rightButton.isEnabled());
        assertTrue(upgrade.isSucceeded());
        assertEquals(FunSDK.TS("download_success_click"), upgrade.progressText.getText().toString());
        assertEquals(FunSDK.TS("already_latest"), about.videoUpdateText.getText().toString());
        // The result, Cancel and OK lie inside the dialog's window.
        View window = upgrade.dialog.getWindow().getDecorView();
        for (View v : new View[]{upgrade.progressText, upgrade.views.leftButton, upgrade.views.rightButton}) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            assertTrue(v.isShown() && v.getHeight() > 0 && at[1] + v.getHeight() <= window.getHeight());
        }
        // The dialog's OK closes it and the page; opened again, it reads the version the device now runs.
        touch(upgrade.views.rightButton, 1);
        assertFalse(upgrade.isDialogShowing());
        assertTrue(about.isFinishing());
        assertEquals("V5.00.R03.000529B6.10010.040400.0020000", ((ListSelectItem) openAbout().findViewById(R.id.about_soft)).getRightText());
    }

    @Test
    public void loginNameAndPasswordChangedOnTheDevice() throws Exception {
        String sn = addDevice();
        // The device's owner signed in on it as "guard" (not admin): the about screen asks the device's user list.
        setDeviceUser(sn, "guard");
        devicePassword(sn, "old-pass1");
        FunSDK.DevSetLocalPwd(sn, "guard", "old-pass1");
        FunSDK.DevSetLocalEncToken(sn, "token-" + sn);

        DevAboutSettingActivity about = openAbout();
        View change = about.findViewById(R.id.dev_pwd);
        assertEquals(View.VISIBLE, change.getVisibility());
        tap(change);
        AboutDevModifyPwdActivity modify = next(about, AboutDevModifyPwdActivity.class);
        assertEquals("guard", modify.userName);

        // No new password: the screen says so.
        type(modify.newUserNameEdit.getEditView(), "porter");
        tap(modify.findViewById(R.id.btn_sure_enter));
        assertEquals(FunSDK.TS("password_error2"), ShadowToast.getTextOfLatestToast());
        // A name of two letters is refused.
        later();
        type(modify.newUserNameEdit.getEditView(), "ab");
        type(modify.newPwdEdit.getEditView(), "new-pass2");
        tap(modify.findViewById(R.id.btn_sure_enter));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        tip.dismiss();

        later();
        type(modify.newUserNameEdit.getEditView(), "porter");
        tap(modify.findViewById(R.id.btn_sure_enter));
        idle();
        assertTrue(modify.isFinishing());
        assertEquals("porter", FunSDK.DevGetLocalUserName(sn));
        assertEquals("new-pass2", FunSDK.DevGetLocalPwd(sn));

        // Opened again, the device lists its user under the new name with the new password.
        AboutDevModifyPwdActivity reopened = open(AboutDevModifyPwdActivity.class);
        assertEquals("porter", reopened.userName);
        assertEquals(FunSDK.DevMD5Encrypt("new-pass2"), reopened.userJson.getString("Password"));
        assertFalse(((TextView) reopened.findViewById(R.id.dev_login_user_pwd)).getText().toString().contains("new"));
    }

    private static void setDeviceUser(String sn, String user) throws Exception {
        java.lang.reflect.Field f = FunSDK.class.getDeclaredField("devices");
        f.setAccessible(true);
        Object d = ((java.util.Map<?, ?>) f.get(null)).get(sn);
        java.lang.reflect.Field u = d.getClass().getDeclaredField("user");
        u.setAccessible(true);
        u.set(d, user);
    }
}
