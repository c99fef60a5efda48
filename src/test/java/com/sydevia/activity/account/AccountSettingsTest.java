/*
 * Runs the account jobs of personal settings under Robolectric, using LoginTest's login helpers.
 * Each test logs in, opens personal settings from the local settings tab, and builds the job's
 * screen from the intent the previous screen started. It then proves the change took effect by
 * logging in again on a fresh login screen. The static helpers chain in that order.
 * openPersonalSettings and open consume started intents; loginAgain ticks the agreement and
 * submits; later spaces out repeated taps so that debounced buttons accept each one. One test
 * instead builds the account field in code, with no screen.
 */
package com.sydevia.activity.account;

import com.sydevia.devset.support.CamSet;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.devset.support.CamSet;
import com.sydevia.MainActivity;
import com.sydevia.activity.localset.PersonalSettingActivity;
import com.sydevia.widget.PasswordView;
import com.xm.ui.widget.XMEditText;
import com.xm.ui.widget.XMPwdEditText;
import com.sydevia.devset.support.Consent;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.activity.account.LoginTest.closeLatestDialog;
import static com.sydevia.activity.account.LoginTest.idle;
import static com.sydevia.activity.account.LoginTest.loginToMain;
import static com.sydevia.activity.account.LoginTest.nextStarted;
import static com.sydevia.activity.account.LoginTest.openLoginScreen;
import static com.sydevia.activity.account.LoginTest.typeAndLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs of the personal settings: change the password, bind a phone, cancel the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @Rule
    public final Consent consent = Consent.inTest();

    /**
     * Lets the click debouncers (500 ms) take the next click as a new one: ClickDebouncer reads
     * System.currentTimeMillis, which the shadow clock does not move.
     */
    static void later() {
        // The shadow clock covers code that reads Android's clock; the real 550 ms sleep passes
        // the 500 ms debounce window on currentTimeMillis.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        try {
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The personal settings screen, opened from the local settings tab of the main screen. */
    static PersonalSettingActivity openPersonalSettings(MainActivity main) {
        // The tab tap replaces the fragment in main_content, so the fragment is looked up only
        // after idle.
        CamSet.tap(main.findViewById(R.id.tab_mine));
        idle();
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        CamSet.tap(tab.getView().findViewById(R.id.personal_set));
        Intent next = nextStarted(main);
        assertEquals(PersonalSettingActivity.class.getName(), next.getComponent().getClassName());
        PersonalSettingActivity personal = Robolectric.buildActivity(PersonalSettingActivity.class, next).setup().get();
        idle();
        return personal;
    }

    /**
     * Takes the next intent started from the given activity and asserts that it targets the given
     * screen, failing with that screen's name when nothing was started. It then builds the screen
     * through create, start and resume, and runs idle before returning it.
     */
    static <T extends android.app.Activity> T open(android.app.Activity from, Class<T> screen) {
        Intent next = nextStarted(from);
        assertNotNull(screen.getSimpleName() + " is started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, next).setup().get();
        idle();
        return opened;
    }

    /** Logs in again from a new login screen; returns it. */
    static LoginPageActivity loginAgain(String account, String password) {
        // A newly launched login screen each time, with the agreement box ticked before the
        // account and password are submitted.
        LoginPageActivity login = CamSet.launch().get();
        CamSet.tap(login.findViewById(R.id.bc_agree_privacy_agreement));
        typeAndLogin(login, account, password);
        return login;
    }

    /**
     * The new value goes into both the new and the confirm field; to test a mismatch, a caller
     * overwrites the confirm field afterwards.
     */
    static void typePasswords(ModifyUserPwdActivity modify, String old, String fresh) {
        ((XMPwdEditText) modify.findViewById(R.id.et_modify_old_pwd)).setEditText(old);
        ((XMPwdEditText) modify.findViewById(R.id.et_modify_new_pwd)).setEditText(fresh);
        ((XMPwdEditText) modify.findViewById(R.id.et_modify_sure_pwd)).setEditText(fresh);
    }

    @Test
    public void changedPasswordIsCheckedAndLogsIn() {
        MainActivity main = loginToMain("erin@example.com", "secret123");
        PersonalSettingActivity personal = openPersonalSettings(main);
        CamSet.tap(personal.findViewById(R.id.personal_modify_psd));
        ModifyUserPwdActivity modify = open(personal, ModifyUserPwdActivity.class);
        assertEquals("erin@example.com", ((XMEditText) modify.findViewById(R.id.et_username)).getEditText());

        // A wrong old password is refused by the server.
        typePasswords(modify, "wrong9999", "newpass456");
        CamSet.tap(modify.findViewById(R.id.modify_ok_btn));
        idle();
        // closeLatestDialog returns the dialog's text, so the server's error title only has to
        // appear somewhere in it.
        assertTrue(closeLatestDialog().contains(FunSDK.TS("TR_Dlg_User_Pwd_Error_Title")));

        // The OK button is debounced, so each new attempt waits first.
        later();
        typePasswords(modify, "secret123", "newpass456");
        ((XMPwdEditText) modify.findViewById(R.id.et_modify_sure_pwd)).setEditText("newpass457");
        CamSet.tap(modify.findViewById(R.id.modify_ok_btn));
        // The toast is read with no idle step, so the mismatch is caught on the tap itself.
        assertEquals(FunSDK.TS("register_pass_notsame"), ShadowToast.getTextOfLatestToast());

        later();
        typePasswords(modify, "secret123", "newpass456");
        CamSet.tap(modify.findViewById(R.id.modify_ok_btn));
        idle();
        assertEquals(FunSDK.TS("Modify_pwd_success"), ShadowToast.getTextOfLatestToast());
        // Its tip asks to log in again: confirming logs out to the login screen.
        assertEquals(FunSDK.TS("TR_Modify_Account_Pwd_S_And_Login"), closeLatestDialog());
        // Confirming the tip logs out and starts the login screen from the main screen.
        assertEquals(LoginPageActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // A refused login starts no screen, so nextStarted is null; its error dialog is closed
        // before the next attempt.
        assertNull("the old password no longer logs in", nextStarted(loginAgain("erin@example.com", "secret123")));
        closeLatestDialog();
        Intent next = nextStarted(loginAgain("erin@example.com", "newpass456"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void accountFieldMadeInCodeTakesAndClearsText() {
        // Built with the application context alone, outside any layout.
        XMEditText field = new XMEditText(ApplicationProvider.getApplicationContext());
        field.setEditText("erin@example.com");
        assertEquals("erin@example.com", field.getEditText());
        // The field's check button clears the text, leaving an empty string.
        field.checkButton.performClick();
        assertEquals("", field.getEditText());
    }

    @Test
    public void boundPhoneLogsIn() {
        // An account with neither phone nor e-mail, as a user name registration makes it.
        FunSDK.SysRegUserToXM(0, "finn", "secret123", "", "", 0);
        LoginPageActivity login = openLoginScreen();
        CamSet.tap(login.findViewById(R.id.bc_agree_privacy_agreement));
        typeAndLogin(login, "finn", "secret123");
        // The main screen is built from the intent the successful login started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup().get();
        idle();
        PersonalSettingActivity personal = openPersonalSettings(main);
        // The personal settings offer to bind one.
        assertTrue(personal.findViewById(R.id.binding_mobile).isShown());
        later();
        CamSet.tap(personal.findViewById(R.id.binding_mobile));
        BindngPhoneActivity bind = open(personal, BindngPhoneActivity.class);

        // Only the national number is typed; the code sent below is looked up under the region's
        // prefix.
        CamSet.type(((EditText) bind.findViewById(R.id.binding_mobile)), "2125550111");
        CamSet.tap(bind.findViewById(R.id.binding_get_captcha_btn));
        idle();
        // Without the code typed the binding stops with its message.
        later();
        CamSet.tap(bind.findViewById(R.id.binding_ok_btn));
        // With the code field empty, the tap stops at a toast before anything is idle.
        assertEquals(FunSDK.TS("forget_code_null"), ShadowToast.getTextOfLatestToast());

        // A code other than the one sent is refused.
        EditText code = bind.findViewById(R.id.binding_captcha_input);
        CamSet.type(code, "12345");
        later();
        CamSet.tap(bind.findViewById(R.id.binding_ok_btn));
        idle();
        assertTrue(closeLatestDialog().contains(FunSDK.TS("Msg_Code_Invalid")));
        // A refused code leaves the screen open for another try.
        assertFalse(bind.isFinishing());

        // The one sent to the number (with its region's country code) binds it.
        CamSet.type(code, FunSDK.sentCode("+1:2125550111"));
        later();
        CamSet.tap(bind.findViewById(R.id.binding_ok_btn));
        idle();
        assertEquals(FunSDK.TS("bindingSuccess"), ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());

        // After binding, the phone number works as the login name with the unchanged password.
        Intent next = nextStarted(loginAgain("2125550111", "secret123"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cancelledAccountNoLongerLogsIn() {
        MainActivity main = loginToMain("gina@example.com", "secret123");
        PersonalSettingActivity personal = openPersonalSettings(main);
        CamSet.tap(personal.findViewById(R.id.cancel_account_btn));
        // Cancelling deletes the devices: it asks first, then the server sends a code to the e-mail.
        closeLatestDialog();
        CancellationAccountActivity cancel = open(personal, CancellationAccountActivity.class);
        // The prompt must end with the account's e-mail, where the code is sent.
        assertTrue(((android.widget.TextView) cancel.findViewById(R.id.input_code_prompt)).getText().toString()
                .endsWith("gina@example.com"));

        CamSet.tap(cancel.findViewById(R.id.cancellation_ok_btn));
        // With no code entered, the tap only shows the input_code toast.
        assertEquals(FunSDK.TS("input_code"), ShadowToast.getTextOfLatestToast());

        ((PasswordView) cancel.findViewById(R.id.code_view)).setPassword("123456");
        // Waits out the debounce before the second tap on the same button.
        later();
        CamSet.tap(cancel.findViewById(R.id.cancellation_ok_btn));
        // Its OK-only dialog states what happens rather than asking.
        assertTrue(!closeLatestDialog().endsWith("?"));
        // A second dialog then reports success, and closing it finishes the screen and returns to
        // login.
        assertEquals(FunSDK.TS("Cancel_Account_Success"), closeLatestDialog());
        assertTrue(cancel.isFinishing());
        assertEquals(LoginPageActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        LoginPageActivity login = loginAgain("gina@example.com", "secret123");
        // The cancelled account starts no screen on login.
        assertNull(nextStarted(login));
        // The refusal shows in the account helper's popup, whose tip text must be shown.
        assertTrue("the account is unknown now", login.accountHelper.popupWindow.isShowing());
        assertTrue(login.accountHelper.tipsTextView.isShown());
        // The tip says the account does not exist, and offers to register where no other login is offered.
        assertTrue(login.accountHelper.tipsTextView.getText().toString().startsWith(FunSDK.TS("TR_UserLogin_accountNotExistTip")));
    }
}
