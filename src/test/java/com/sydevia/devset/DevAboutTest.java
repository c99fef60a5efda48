/*
 * Exercises the device about screen and the login change it leads to, reached through the settings
 * menu as a user would. Tests read the device info and cloud-supplied source, install firmware
 * online through FirmwareUpdateDialog and from a local .bin picked in FileManagerFragment, walk
 * the picker's folders, and change the login with the device accepting or refusing. State kept in
 * FunSDK, DataCenter and files under MyApplication.firmwarePath is checked by opening a fresh
 * About. Helpers open the picker, find file rows, test on-screen bounds and swipe rows.
 */
package com.sydevia.devset;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.fragment.FileManagerFragment;
import com.sydevia.widget.FileManagerListLayout;
import com.sydevia.devset.support.Consent;
import com.sydevia.dialog.FirmwareUpdateDialog;
import com.ui.controls.ListSelectItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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

    /**
     * Each call opens a new settings menu, taps its general entry and takes the About activity
     * that tap started, so calling it again gives a fresh About that must reload its state.
     */
    private static DevAboutSettingActivity openAbout() {
        DevSettingActivity menu = open(DevSettingActivity.class);
        tap(menu.findViewById(R.id.general));
        return next(menu, DevAboutSettingActivity.class);
    }

    /** Waits for the answer of the cloud's web server (an OkHttp call on its own thread). */
    private static void awaitServer(ListSelectItem item, String text) throws InterruptedException {
        // Polls at most 50 times 100 ms apart, about five seconds, stopping once the row shows the
        // text; it never fails itself, so the caller's assertEquals reports a timeout.
        for (int i = 0; i < 50 && !text.equals(item.getRightText()); i++) {
            Thread.sleep(100);
            idle();
        }
    }

    @Test
    public void aboutShowsTheDeviceInfoAndItsSource() throws Exception {
        String sn = addDevice();
        // OEMID 12 is what later shows as licensee(12) in the source row and is kept as the
        // device's channel index 12.
        devConfig(sn, "EncyptChipInfo", "{\"Name\":\"EncyptChipInfo\",\"EncyptChipInfo\":{\"OEMID\":12}}", -1);
        // The app's regions (and with them its servers) come from the cloud, as at the app's start.
        region.RegionLoader.getInstance(ApplicationProvider.getApplicationContext()).load((RegionListener) null);
        idle();

        DevAboutSettingActivity about = openAbout();
        assertEquals("V5.00.R02.000529B6.10010.040400.0020000", ((ListSelectItem) about.findViewById(R.id.about_soft)).getRightText());
        assertEquals("2023-06-01 10:00:00", ((ListSelectItem) about.findViewById(R.id.about_date)).getRightText());
        ListSelectItem source = about.findViewById(R.id.about_source);
        // The source is filled in only after the server answers, so the row is awaited before it
        // is checked.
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
        // Runs main-looper tasks one by one and stops as soon as the upgrade dialog's Cancel has a
        // height, so the device's answer is still pending when the state below is checked.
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
        // An enabled OK marks the end of the install; by then the result text reads
        // download_success_click and the row already_latest.
        idleUntil(() -> upgrade.views.rightButton.isEnabled());
        assertTrue(upgrade.isSucceeded());
        assertEquals(FunSDK.TS("download_success_click"), upgrade.progressText.getText().toString());
        assertEquals(FunSDK.TS("already_latest"), about.videoUpdateText.getText().toString());
        // The result, Cancel and OK lie inside the dialog's window.
        View window = upgrade.dialog.getWindow().getDecorView();
        // Top in the window plus height may not pass the window's bottom: in a 1920 px window a
        // 150 px button at y 1700 ends at 1850 and passes, at y 1800 it fails.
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
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firmwareFromALocalFileIsInstalledOverIpAndRts() throws Exception {
        // The host's storage as a phone has it; the app has no all-files access (it does not ask for it).
        Context app = ApplicationProvider.getApplicationContext();
        // A new temporary directory per test keeps one test's files out of another's external
        // storage.
        ShadowEnvironment.addExternalDir(Files.createTempDirectory("sdcard").toString());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        File folder = new File(MyApplication.firmwarePath, "fw");
        folder.mkdirs();
        // Two rounds, one per device: round 0 pairs the IP version with connection value 3, round
        // 1 the RTS version with 6, and each round adds its own device.
        String[] versions = {"V5.00.R07.LOCAL.IP", "V5.00.R08.LOCAL.RTS"};
        int[] links = {3, 6};
        for (int i = 0; i < 2; i++) {
            String sn = addDevice();
            FunSDK.deviceConnection(sn, links[i]);
            // note.txt is rewritten each round for the picker to refuse; the round's .bin holds
            // its version on the first line, then two bytes, and About shows that version after
            // the install.
            Files.write(new File(folder, "note.txt").toPath(), "notes".getBytes(StandardCharsets.UTF_8));
            Files.write(new File(folder, "cam" + i + ".bin").toPath(), (versions[i] + "\n\1\2").getBytes(StandardCharsets.UTF_8));
            DevAboutSettingActivity about = openAbout();
            String soft = ((ListSelectItem) about.findViewById(R.id.about_soft)).getRightText();
            assertEquals(FunSDK.TS("already_latest_local_update"), about.videoUpdateText.getText().toString());

            // Cancel and the back key each close the picker and leave About as it was.
            touch(openPicker(about).getView().findViewById(R.id.xm_ui_lib_cancel), 1);
            assertPickerClosed(about, soft);
            openPicker(about);
            // Back is sent to the activity as a down then up pair, like a key press, and idle()
            // lets the picker's removal finish before checking.
            about.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            about.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            idle();
            assertPickerClosed(about, soft);

            // The picker is a screen of its own: its title on top, the file list, Cancel and OK on the screen.
            FileManagerFragment picker = openPicker(about);
            touch(fileRow(picker, "fw"), 1);
            assertTrue(picker.titleBar.getTitleText().endsWith("/fw"));
            View txt = fileRow(picker, "note.txt");
            // A file that is not a .bin is refused with TR_Local_Upgrade_Tip and leaves OK
            // disabled; the round's .bin then enables it.
            touch(txt, 1);
            assertEquals(FunSDK.TS("TR_Local_Upgrade_Tip"), ShadowToast.getTextOfLatestToast());
            assertFalse(picker.okButton.isEnabled());
            touch(fileRow(picker, "cam" + i + ".bin"), 1);
            assertTrue(picker.okButton.isEnabled());
            // A file row shows its icon beside its name; a swipe reveals Delete.
            View icon = txt.findViewById(R.id.icon), name = txt.findViewById(R.id.filename), delete = txt.findViewById(R.id.btn_delete);
            // The icon's vertical centre may differ from the name's by at most 1 px and its right
            // edge may not pass the name's left; e.g. icon top 10 height 40 gives centre 30, name
            // top 12 height 36 also 30.
            assertTrue(icon.isShown() && icon.getWidth() > 0 && Math.abs(icon.getTop() + icon.getHeight() / 2 - (name.getTop() + name.getHeight() / 2)) <= 1
                    && icon.getRight() <= name.getLeft());
            assertFalse(onScreen(delete));
            swipeLeft(txt);
            assertTrue(onScreen(delete));

            touch(picker.okButton, 1);
            // OK removes the picker at once; later() runs before the confirm dialog is taken from
            // ShadowDialog and accepted.
            assertTrue(about.getSupportFragmentManager().getFragments().isEmpty());
            later();
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
            FirmwareUpdateDialog upgrade = about.upgradeDialog;
            idleUntil(() -> upgrade.views.rightButton.isEnabled());
            assertTrue(upgrade.isSucceeded());
            touch(upgrade.views.rightButton, 1);
            assertEquals(versions[i], ((ListSelectItem) openAbout().findViewById(R.id.about_soft)).getRightText());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void pickerTitleBackGoesUpAFolderThenCloses() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        ShadowEnvironment.addExternalDir(Files.createTempDirectory("sdcard").toString());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        File folder = new File(MyApplication.firmwarePath, "fw");
        folder.mkdirs();
        Files.write(new File(folder, "cam.bin").toPath(), "V5.00.R07.LOCAL\n".getBytes(StandardCharsets.UTF_8));
        FunSDK.deviceConnection(addDevice(), 3);
        DevAboutSettingActivity about = openAbout();
        String soft = ((ListSelectItem) about.findViewById(R.id.about_soft)).getRightText();
        FileManagerFragment picker = openPicker(about);
        // The starting folder's path, read from the title, is kept as a File so the comparison
        // after going back is made on paths.
        File top = new File(picker.titleBar.getTitleText());
        touch(fileRow(picker, "fw"), 1);

        // The title bar's back in a folder goes up to its parent and the picker stays open.
        tap(picker.titleBar.getLeftBtn());
        assertFalse(about.getSupportFragmentManager().getFragments().isEmpty());
        // It returns to the exact starting folder, and the fw row is on screen again to be
        // entered.
        assertEquals(top, new File(picker.titleBar.getTitleText()));
        assertTrue(onScreen(fileRow(picker, "fw")));
        // At the top folder it closes the picker.
        tap(picker.titleBar.getLeftBtn());
        assertPickerClosed(about, soft);
    }

    /** Scrolls to the update row as a user does and touches it; the picker comes up with its list and buttons on the screen. */
    private static FileManagerFragment openPicker(DevAboutSettingActivity about) {
        View row = about.findViewById(R.id.rl_dev_about_video_update);
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        idle();
        touch(row, 1);
        // The picker is taken as the first fragment of About's manager, so it must be the one the
        // touch added.
        FileManagerFragment picker = (FileManagerFragment) about.getSupportFragmentManager().getFragments().get(0);
        View screen = picker.getView();
        int[] at = new int[2];
        screen.getLocationInWindow(at);
        // Located at the window's top and as tall as the root view means the picker fills the
        // whole screen rather than a part of About; its title, pages, Cancel and OK must then each
        // be on screen.
        assertTrue(at[1] == 0 && screen.getHeight() == screen.getRootView().getHeight());
        for (View v : new View[]{picker.titleBar, picker.viewPager, screen.findViewById(R.id.xm_ui_lib_cancel), picker.okButton}) {
            assertTrue(onScreen(v));
        }
        return picker;
    }

    /**
     * Closed means no fragment is left, About is not finishing, its title is on screen again and
     * the software row still reads the given text.
     */
    private static void assertPickerClosed(DevAboutSettingActivity about, String soft) {
        assertTrue(about.getSupportFragmentManager().getFragments().isEmpty());
        assertFalse(about.isFinishing());
        assertTrue(onScreen(about.findViewById(R.id.about_dev_title)));
        assertEquals(soft, ((ListSelectItem) about.findViewById(R.id.about_soft)).getRightText());
    }

    private static View fileRow(FileManagerFragment picker, String file) {
        // Looks only at rows attached to the first page's ListView and matches the filename text
        // exactly, so a file scrolled out of view is not found and an AssertionError naming it is
        // thrown.
        ListView list = ((FileManagerListLayout) picker.pageViews.get(0)).getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (file.equals(((TextView) list.getChildAt(i).findViewById(R.id.filename)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + file);
    }

    public static boolean onScreen(View v) {
        // True only when the view is shown, has non-zero width and height, and its screen
        // rectangle lies wholly inside its root view; e.g. a 100 px wide view at x 1000 in a 1080
        // px root ends at 1100 and fails.
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        View window = v.getRootView();
        return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + v.getWidth() <= window.getWidth() && at[1] + v.getHeight() <= window.getHeight();
    }

    /** A finger drawn from the right of a row to its left, through the window. */
    public static void swipeLeft(View row) {
        // Moves along the row's middle from 80% to 20% of its width in ten moves 30 ms apart,
        // lifting 330 ms after the down; a 1000 px row at x 0 goes 800 to 200 in 60 px steps.
        // Events enter at the root view in window coordinates, passing through the row's parents.
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float y = at[1] + row.getHeight() / 2f, from = at[0] + row.getWidth() * 0.8f, to = at[0] + row.getWidth() * 0.2f;
        View screen = row.getRootView();
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, to, y, 0));
        later();
    }

    @Test
    public void loginNameAndPasswordChangedOnTheDevice() throws Exception {
        String sn = addDevice();
        // The device's owner signed in on it as "guard" (not admin): the about screen asks the device's user list.
        signedInAsGuard(sn);

        DevAboutSettingActivity about = openAbout();
        View change = about.findViewById(R.id.dev_pwd);
        // For this non-admin login the change row is visible, and the change screen opens with the
        // signed-in name guard.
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
        // The password typed in the last attempt is still in its field, so only the name is
        // retyped; this time the change is accepted.
        type(modify.newUserNameEdit.getEditView(), "porter");
        tap(modify.findViewById(R.id.btn_sure_enter));
        idle();
        assertTrue(modify.isFinishing());
        assertEquals("porter", FunSDK.DevGetLocalUserName(sn));
        assertEquals("new-pass2", FunSDK.DevGetLocalPwd(sn));

        // Opened again, the device lists its user under the new name with the new password.
        AboutDevModifyPwdActivity reopened = open(AboutDevModifyPwdActivity.class);
        assertEquals("porter", reopened.userName);
        // The user entry read back holds the password as DevMD5Encrypt of the plain text, and the
        // password label must not contain its plain part.
        assertEquals(FunSDK.DevMD5Encrypt("new-pass2"), reopened.userJson.getString("Password"));
        assertFalse(((TextView) reopened.findViewById(R.id.dev_login_user_pwd)).getText().toString().contains("new"));
    }

    @Test
    public void passwordChangeRefusedByTheDeviceKeepsTheStoredLogin() throws Exception {
        String sn = addDevice();
        signedInAsGuard(sn);

        DevAboutSettingActivity about = openAbout();
        tap(about.findViewById(R.id.dev_pwd));
        AboutDevModifyPwdActivity modify = next(about, AboutDevModifyPwdActivity.class);
        // Meanwhile the device's password is changed elsewhere, so the device refuses this change.
        devicePassword(sn, "other-pass");
        type(modify.newUserNameEdit.getEditView(), "porter");
        type(modify.newPwdEdit.getEditView(), "new-pass2");
        tap(modify.findViewById(R.id.btn_sure_enter));
        // After idle() the device's refusal has been handled, and the app's stored login must
        // still be guard / old-pass1 rather than the typed pair.
        idle();
        assertEquals("guard", FunSDK.DevGetLocalUserName(sn));
        assertEquals("old-pass1", FunSDK.DevGetLocalPwd(sn));
    }

    /** The device's user is "guard" (not admin) with "old-pass1", and the app holds that login. */
    private static void signedInAsGuard(String sn) throws Exception {
        // Device side (user and password) and app side (local login and token) are set apart, so a
        // test can later make them disagree, as devicePassword does in the refused case.
        setDeviceUser(sn, "guard");
        devicePassword(sn, "old-pass1");
        FunSDK.DevSetLocalPwd(sn, "guard", "old-pass1");
        FunSDK.DevSetLocalEncToken(sn, "token-" + sn);
    }

    private static void setDeviceUser(String sn, String user) throws Exception {
        // Writes the user field of sn's entry in FunSDK's static devices map by reflection; if sn
        // has no entry yet, d is null and getClass throws, so addDevice must come first.
        java.lang.reflect.Field f = FunSDK.class.getDeclaredField("devices");
        f.setAccessible(true);
        Object d = ((java.util.Map<?, ?>) f.get(null)).get(sn);
        java.lang.reflect.Field u = d.getClass().getDeclaredField("user");
        u.setAccessible(true);
        u.set(d, user);
    }
}
