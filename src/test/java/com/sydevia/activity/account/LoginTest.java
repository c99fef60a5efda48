/*
 * Tests the login screen under Robolectric and provides the static helpers that the other account
 * tests import. openLoginScreen stores its controller in the static loginScreen, which register
 * then pauses, restarts and feeds the register screen's reply intent, so openLoginScreen must run
 * before register. typeAndLogin fills the form, taps login and settles both the main looper and
 * the app's background executor; nextStarted and closeLatestDialog then read what the screen did.
 * loginToMain chains these into a built MainActivity, which the device-list and logout tests use.
 */
package com.sydevia.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cz.czeye.R;
import app.util.BackgroundExecutor;

import com.lib.FunSDK;
import com.lib.StructBytes;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.fragment.LocalSettingFragment;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.activity.account.register.view.AccountRegisterActivity;
import com.sydevia.devset.support.Consent;
import com.sydevia.devset.support.CamSet;
import com.sydevia.devset.preset.PresetAndTourTest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in from the login screen, with an account registered through the register screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The consent rule must leave the privacy dialog to a new user, because openLoginScreen
     * asserts that it is shown.
     */
    @Rule
    public final Consent consent = Consent.inTest();

    /**
     * Kept as a static wrapper so that other tests can import it statically.
     */
    static void idle() {
        CamSet.idle();
    }

    /** The login screen that openLoginScreen opened, to take it through the screens it starts. */
    static ActivityController<LoginPageActivity> loginScreen;

    /** Opens the login screen as the launcher does and accepts the privacy dialog a new user sees. */
    static LoginPageActivity openLoginScreen() {
        // Stored in the static field so that register can later stop and restart this very
        // controller.
        loginScreen = CamSet.launch();
        LoginPageActivity login = loginScreen.get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull("the privacy dialog is shown first", privacy);
        CamSet.tap(privacy.findViewById(R.id.rl_dialog_positive));
        return login;
    }

    /** Registers an e-mail account through the register screen that the login screen opens, which first refuses a wrong code. */
    static void register(LoginPageActivity login, String email, String password) {
        CamSet.tap(login.findViewById(R.id.login_page_tv_register));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AccountRegisterActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is paused and stopped as if covered by the register screen; the restart
        // further down brings it back.
        loginScreen.pause().stop();
        ActivityController<AccountRegisterActivity> regScreen = Robolectric.buildActivity(AccountRegisterActivity.class, next).setup();
        AccountRegisterActivity reg = regScreen.get();
        idle();
        CamSet.tap(reg.findViewById(R.id.tv_email_check));
        CamSet.type(((EditText) reg.findViewById(R.id.et_reg_email_num)), email);
        CamSet.tap(reg.findViewById(R.id.tv_get_email_code));
        idle();
        // A code other than the one mailed is refused: the page says so and stays, and makes no account.
        EditText code = reg.findViewById(R.id.et_email_code);
        // A guessed code that is expected to differ from the mailed one.
        CamSet.type(code, "12345");
        CamSet.type(((EditText) reg.findViewById(R.id.et_register_pwd)), password);
        CamSet.type(((EditText) reg.findViewById(R.id.et_register_pwd_again)), password);
        CamSet.tap(reg.findViewById(R.id.bc_agree_privacy_agreement));
        CamSet.tap(reg.findViewById(R.id.btn_sure_enter_code));
        idle();
        // closeLatestDialog both returns the message and taps its confirm button, so the form is
        // usable again straight after.
        assertTrue(closeLatestDialog().contains(FunSDK.TS("Msg_Code_Invalid")));
        assertNull(nextStarted(reg));
        // The mailed one registers the address, which is thus still free.
        CamSet.type(code, FunSDK.sentCode(email));
        CamSet.tap(reg.findViewById(R.id.btn_sure_enter_code));
        idle();
        // getNextStartedActivity takes the next recorded intent off the queue, so the earlier
        // nextStarted check does not hide this one.
        Intent back = shadowOf(reg).getNextStartedActivity();
        assertNotNull("registration returns to the login screen", back);
        assertEquals(LoginPageActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(email, back.getStringExtra("username"));
        // The register screen closes and the login screen comes back with the new account.
        regScreen.pause().stop().destroy();
        // The reply intent reaches the still-existing login screen through newIntent before
        // restart and resume, so the screen can pick up the username extra.
        loginScreen.newIntent(back).restart().resume();
        idle();
        assertTrue("the login form is shown", login.findViewById(R.id.login_page_username).isShown());
    }

    /**
     * After typing and tapping, the method settles the looper and the background executor, so
     * callers can inspect started intents and dialogs at once.
     */
    static void typeAndLogin(LoginPageActivity login, String account, String password) {
        CamSet.type(login.findViewById(R.id.login_page_username), account);
        CamSet.type(login.findViewById(R.id.password), password);
        CamSet.tap(login.findViewById(R.id.login_page_btn_login));
        typeAndLoginSettle();
    }

    /** Lets a login answer: one that succeeds reads its token on the app's background thread before it opens the main screen. */
    static void typeAndLoginSettle() {
        idle();
        try {
            // Waits on an empty task submitted to the same executor, so work queued ahead of it
            // has had its turn; the idle after it then runs what that work posted back to the main
            // thread. Any failure becomes an AssertionError so the test fails.
            BackgroundExecutor.executor.submit(() -> { }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /**
     * Returns null when no activity was started; each call consumes one intent.
     */
    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void registeredAccountLogsInAndMainScreenOpens() {
        LoginPageActivity login = openLoginScreen();
        register(login, "ann@example.com", "secret123");

        CamSet.tap(login.findViewById(R.id.bc_agree_privacy_agreement));
        typeAndLogin(login, "ann@example.com", "secret123");

        Intent main = nextStarted(login);
        assertNotNull("the main screen is started", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    /** A device as the add-device screens hand it to the SDK (SysAddDevice) for the logged-in account. */
    static void addDeviceToAccount(String sn, String name) {
        // The serial number goes into st_0_Devmac, the display name into st_1_Devname and admin
        // into st_4_loginName; the struct is then packed to bytes for SysAddDevice.
        SDBDeviceInfo info = new SDBDeviceInfo();
        StructBytes.setText(info.st_0_Devmac, sn);
        StructBytes.setText(info.st_1_Devname, name);
        StructBytes.setText(info.st_4_loginName, "admin");
        FunSDK.SysAddDevice(0, StructBytes.toBytes(info), "", "", 0);
        idle();
    }

    @Test
    public void mainScreenListsTheAccountsDevices() {
        LoginPageActivity first = openLoginScreen();
        register(first, "cara@example.com", "secret123");
        CamSet.tap(first.findViewById(R.id.bc_agree_privacy_agreement));
        typeAndLogin(first, "cara@example.com", "secret123");
        addDeviceToAccount("a1b2c3d4e5f60001", "Garden");
        addDeviceToAccount("a1b2c3d4e5f60002", "Garage");

        // Logs in again: the device list comes with the login reply.
        LoginPageActivity login = CamSet.launch().get();
        CamSet.tap(login.findViewById(R.id.bc_agree_privacy_agreement));
        typeAndLogin(login, "cara@example.com", "secret123");
        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue("the first tab is the device list", tab instanceof DeviceFragment);
        DeviceFragment devices = (DeviceFragment) tab;
        // Exactly the two devices added before the second login, Garden and Garage.
        assertEquals(2, devices.mAdapter.getCount());
        List<String> names = new ArrayList<>();
        // Each row as the list binds it: the device's name and its state.
        for (int i = 0; i < 2; i++) {
            List<String> row = new ArrayList<>();
            collectTexts(devices.mAdapter.getView(i, null, devices.mListView), row);
            names.addAll(row);
        }
        assertTrue(names.toString(), names.contains("Garden"));
        assertTrue(names.toString(), names.contains("Garage"));
    }

    @Test
    public void loginOnAnArabicPhoneSetsTheDevicesClockInLatinDigits() {
        String sn = "a1b2c3d4e5f60003";
        Locale phone = Locale.getDefault();
        // The Arabic locale applies only during login and is restored in finally so that it cannot
        // leak into later tests.
        Locale.setDefault(new Locale("ar"));
        try {
            MainScreenTest.loginWithDevices("dana@example.com", sn);
        } finally {
            Locale.setDefault(phone);
        }
        // After login each device's clock is set to the phone's time, as text the device reads.
        String time = PresetAndTourTest.deviceConfig(sn, "OPTimeSetting", -1).getString("OPTimeSetting");
        // Only ASCII digits in the form yyyy-MM-dd HH:mm:ss pass, so Arabic-Indic digits from the
        // locale would fail.
        assertTrue(time, time.matches("[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2}"));
    }

    /**
     * A depth-first walk in child order; every TextView subclass counts, and a TextView is not a
     * ViewGroup, so no view is visited twice.
     */
    static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The message of the newest message dialog shown (the app's confirm dialogs), closed with its confirm button. */
    static String closeLatestDialog() {
        // Keeps the last dialog in the shown list that is still showing and has the tip view,
        // which is taken as the newest one; anything else, such as the privacy dialog, is skipped.
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.tv_dialog_tip) != null) {
                dialog = shown;
            }
        }
        assertNotNull("a message dialog is shown", dialog);
        String text = ((TextView) dialog.findViewById(R.id.tv_dialog_tip)).getText().toString();
        CamSet.tap(dialog.findViewById(R.id.rl_dialog_positive));
        idle();
        return text;
    }

    @Test
    public void anAccentInsertedIntoThePasswordDropsOnlyTheAccent() {
        LoginPageActivity login = openLoginScreen();
        EditText password = login.findViewById(R.id.password);
        CamSet.type(password, "secret123");
        // Inserts é at the front of secret123; only that character is dropped, and the rest of the
        // text stays.
        password.getText().insert(0, "\u00e9");
        assertEquals("secret123", password.getText().toString());
    }

    @Test
    public void wrongPasswordShowsErrorAndStays() {
        LoginPageActivity login = openLoginScreen();
        register(login, "bob@example.com", "secret123");

        CamSet.tap(login.findViewById(R.id.bc_agree_privacy_agreement));
        typeAndLogin(login, "bob@example.com", "wrong9999");

        assertNull("no main screen", nextStarted(login));
        assertTrue(closeLatestDialog().contains(FunSDK.TS("TR_Dlg_User_Pwd_Error_Title")));
        // The unknown-account popup stays closed, which tells a wrong password apart from an
        // unknown account.
        assertTrue("the account is not unknown", !login.accountHelper.popupWindow.isShowing());
    }

    @Test
    public void unknownAccountShowsTheRegisterGuide() {
        LoginPageActivity login = openLoginScreen();
        CamSet.tap(login.findViewById(R.id.bc_agree_privacy_agreement));
        typeAndLogin(login, "nobody@example.com", "secret123");

        assertNull("no main screen", nextStarted(login));
        // An unregistered account opens the register guide popup instead of an error dialog.
        assertTrue(login.accountHelper.popupWindow.isShowing());
        // Its register button opens the register screen.
        CamSet.tap(login.accountHelper.registerButton);
        assertEquals(AccountRegisterActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(!login.accountHelper.popupWindow.isShowing());
    }

    /** Registers, logs in from the login screen and opens the main screen the login starts. */
    static MainActivity loginToMain(String email, String password) {
        LoginPageActivity login = openLoginScreen();
        register(login, email, password);
        CamSet.tap(login.findViewById(R.id.bc_agree_privacy_agreement));
        typeAndLogin(login, email, password);
        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    @Test
    public void logoutFromLocalSettingsReturnsToTheLoginScreen() {
        MainActivity main = loginToMain("dora@example.com", "secret123");
        // The mine tab swaps the main content for LocalSettingFragment, which holds the logout
        // entry.
        CamSet.tap(main.findViewById(R.id.tab_mine));
        idle();
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(tab instanceof LocalSettingFragment);
        CamSet.tap(tab.getView().findViewById(R.id.logout_account));
        idle();

        Intent back = nextStarted(main);
        assertNotNull("the login screen is started", back);
        assertEquals(LoginPageActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(main.isFinishing());
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class, back).setup().get();
        idle();
        // The returned login screen shows its form, with the logged-out account already filled in
        // as the username.
        assertEquals(View.VISIBLE, login.findViewById(R.id.layoutRoot).getVisibility());
        assertEquals("dora@example.com", ((TextView) login.findViewById(R.id.login_page_username)).getText().toString());
    }

    @Test
    public void emptyAccountShowsItsMessage() {
        LoginPageActivity login = openLoginScreen();
        CamSet.tap(login.findViewById(R.id.bc_agree_privacy_agreement));
        typeAndLogin(login, "", "secret123");

        // A literal English text rather than an FunSDK.TS lookup, so this check depends on the
        // test's resources being in English.
        assertEquals("The account name cannot be empty", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(login));
    }
}
