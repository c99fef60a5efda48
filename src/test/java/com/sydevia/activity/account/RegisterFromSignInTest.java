/*
 * Drives, under Robolectric, the path from a LINE sign-in that has no account bound to it, through
 * the bind page, to registering a new account by e-mail or by phone number, and checks that the
 * new account then logs in. openRegisterFromLine gives both tests their start: it answers the LINE
 * login with a given user id, then builds the bind page and the register page from the intents
 * each one started for a result. Each later page is built by hand from the intent the page before
 * it started, so the steps have to run in that order. The phone test goes on to reset the password
 * by phone and logs in with the new password.
 */
package com.sydevia.activity.account;

import com.sydevia.devset.support.CamSet;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.register.view.ForgetPasswordActivity;
import com.sydevia.activity.account.register.view.InputVFCodeActivity;
import com.sydevia.activity.account.register.view.RegisterAccountActivity;
import com.sydevia.activity.account.register.view.RegisterByPhoneFragment;
import com.sydevia.activity.account.register.view.RegisterSetPwdActivity;
import com.sydevia.devset.support.Consent;
import com.sydevia.widget.MyInputView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.activity.account.LoginTest.idle;
import static com.sydevia.activity.account.LoginTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A LINE sign-in with no account bound to it, where the user registers a new account instead:
 * the e-mail page, the code page and the user name and password page, which binds the LINE user
 * to the new account; the LINE sign-in then logs into it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterFromSignInTest {

    @Rule
    public final Consent consent = Consent.earlier();

    /**
     * The six-cell code field shows nothing before a digit is typed: it holds no hint, which its
     * letter spacing would spread over several lines, and it stands one text line high.
     */
    static void assertCodeCellsEmpty(MyInputView code) {
        // Both tests call this right after an idle, so the field has been laid out; before layout
        // getHeight is 0, which the first half of the height check rejects.
        assertTrue(code.isShown());
        assertTrue("no hint: " + code.getHint(), TextUtils.isEmpty(code.getHint()));
        // The bound allows under two text lines plus the top and bottom padding, so a hint wrapped
        // onto a second line fails. For example, a line height of 57 px with 20 px padding above
        // and below gives a limit of 154 px.
        assertTrue("one line high: " + code.getHeight(), code.getHeight() > 0
                && code.getHeight() < 2 * code.getLineHeight() + code.getCompoundPaddingTop() + code.getCompoundPaddingBottom());
    }

    /** LINE -> Bind account -> Register directly, for a LINE user with no account bound to it. */
    static RegisterAccountActivity openRegisterFromLine(LoginPageActivity login, String lineUserId) {
        CamSet.tap(login.findViewById(R.id.bc_agree_privacy_agreement));
        BindOtherAccountTest.tapLineLogin(login);
        BindOtherAccountTest.answerLineLogin(login, lineUserId);
        // The login page starts the bind page for a result, so its intent is read from the
        // shadow's for-result queue and not through nextStarted.
        ShadowActivity.IntentForResult toBind = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(BindOtherAccount.class.getName(), toBind.intent.getComponent().getClassName());
        // setup() runs create, start and resume; the idle that follows lets work posted during
        // those steps finish before the page is tapped.
        BindOtherAccount bind = Robolectric.buildActivity(BindOtherAccount.class, toBind.intent).setup().get();
        idle();
        CamSet.tap(bind.findViewById(R.id.bind_account_register));
        // The register page is started for a result in the same way, so it is read from the bind
        // page's shadow.
        ShadowActivity.IntentForResult toRegister = shadowOf(bind).getNextStartedActivityForResult();
        assertEquals(RegisterAccountActivity.class.getName(), toRegister.intent.getComponent().getClassName());
        RegisterAccountActivity register = Robolectric.buildActivity(RegisterAccountActivity.class, toRegister.intent).setup().get();
        idle();
        return register;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newAccountRegisteredFromTheSignInIsBoundToIt() {
        LoginPageActivity login = BindOtherAccountTest.openLoginScreenAgain();
        RegisterAccountActivity register = openRegisterFromLine(login, "U4f1e0077");
        String email = "line77@example.com";
        CamSet.type(((EditText) register.emailFragment.getView().findViewById(R.id.etInput)), email);
        CamSet.tap(register.emailFragment.getView().findViewById(R.id.register_ok_btn));
        idle();
        // step is 1 once the e-mail is accepted: the register page has moved on from its e-mail
        // fragment to the verification fragment that the next line reads.
        assertEquals(1, register.step);
        MyInputView code = register.verificationFragment.getView().findViewById(R.id.code_view);
        assertCodeCellsEmpty(code);
        // sentCode gives back the code that was sent to this address. Typing the whole code is
        // enough to move on: no button is tapped before the password page is started.
        CamSet.type(code, FunSDK.sentCode(email));
        idle();
        Intent toPassword = nextStarted(register);
        assertNotNull("the code opens the password page", toPassword);
        assertEquals(RegisterSetPwdActivity.class.getName(), toPassword.getComponent().getClassName());
        // The password page receives the e-mail as accountName; the user name it asks for is a
        // separate field.
        assertEquals(email, toPassword.getStringExtra("accountName"));

        RegisterSetPwdActivity password = Robolectric.buildActivity(RegisterSetPwdActivity.class, toPassword).setup().get();
        CamSet.type(password.passwordEdit, "secret123");
        CamSet.type(password.confirmPasswordEdit, "secret123");
        CamSet.tap(password.sureButton);
        // The first try has no user name, so the page stays open and shows the error in
        // errorMessageView. The second try fills the name in but gives a confirmation that does
        // not match.
        assertEquals(FunSDK.TS("noempty_username"), password.errorMessageView.getText().toString());
        CamSet.type(password.usernameEdit, "line77");
        CamSet.type(password.confirmPasswordEdit, "secret124");
        CamSet.tap(password.sureButton);
        assertEquals(FunSDK.TS("pass_notsame"), password.errorMessageView.getText().toString());
        CamSet.type(password.confirmPasswordEdit, "secret123");
        CamSet.tap(password.sureButton);
        idle();
        // On success a toast is shown, and the login page is started with the chosen user name,
        // not with the e-mail.
        assertEquals(FunSDK.TS("Register_Success"), ShadowToast.getTextOfLatestToast());
        Intent back = nextStarted(password);
        assertEquals(LoginPageActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("line77", back.getStringExtra("username"));
        assertTrue(password.isFinishing());

        // The LINE user now signs into the new account.
        BindOtherAccountTest.tapLineLogin(login);
        // The same LINE user id now reaches the main screen with no bind step, which shows that
        // registering bound it to the new account.
        BindOtherAccountTest.answerLineLogin(login, "U4f1e0077");
        Intent main = nextStarted(login);
        assertNotNull("the LINE sign-in reaches the main screen", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    /**
     * The phone step shows the country code the number goes with, which opens the country picker;
     * the number registers with it, so it logs in by phone and its password resets by phone.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void phoneRegisteredFromTheSignInLogsInAndResetsByPhone() {
        LoginPageActivity login = BindOtherAccountTest.openLoginScreenAgain();
        RegisterAccountActivity register = openRegisterFromLine(login, "U4f1e0078");
        // tvToPhone swaps the e-mail fragment for the phone fragment that the next line reads.
        CamSet.tap(register.emailFragment.getView().findViewById(R.id.tvToPhone));
        RegisterByPhoneFragment phone = register.phoneFragment;
        // The screen qualifiers fix a 360 by 640 dp screen at xxhdpi, so the fragment is laid out
        // and the country code has a real height.
        assertTrue(phone.countryCodeView.isShown() && phone.countryCodeView.getHeight() > 0);
        assertEquals("+1", phone.countryCodeView.getText().toString());
        CamSet.touch(phone.countryCodeView, 1);
        // The picker lists every country code, one row each; a touch on one picks it.
        RecyclerView codes = phone.countrySpinner.recyclerView;
        assertTrue("the country picker opens", phone.countryPopup.isShowing());
        // Child count equals item count only if every row is laid out at once, so none is recycled
        // out of the popup.
        assertEquals(codes.getAdapter().getItemCount(), codes.getChildCount());
        CamSet.touch(codes.getChildAt(0), 1);
        assertFalse(phone.countryPopup.isShowing());
        // Row 0 is the code that was already shown, so picking it closes the popup and keeps "+1".
        assertEquals("+1", phone.countryCodeView.getText().toString());
        // The number is a fixed prefix plus five digits from 10000 to 99999. For example, a
        // nanoTime ending in 123456 gives 123456 % 90000 = 33456, plus 10000 = 43456, so the
        // number is "2125543456".
        String number = "21255" + (10000 + (int) (System.nanoTime() % 90000));
        CamSet.type(phone.phoneInput, number);
        CamSet.tap(phone.okButton);
        // The code is keyed by the area code, a colon and the number, the same key that the
        // password reset below uses.
        CamSet.type(register.verificationFragment.getView().findViewById(R.id.code_view), FunSDK.sentCode("+1:" + number));
        idle();
        RegisterSetPwdActivity password = Robolectric.buildActivity(RegisterSetPwdActivity.class, nextStarted(register)).setup().get();
        CamSet.type(password.usernameEdit, "line78");
        CamSet.type(password.passwordEdit, "secret123");
        CamSet.type(password.confirmPasswordEdit, "secret123");
        CamSet.tap(password.sureButton);
        assertEquals(FunSDK.TS("Register_Success"), ShadowToast.getTextOfLatestToast());
        // The login uses the bare phone number, not the user name "line78", and still reaches the
        // main screen.
        LoginTest.typeAndLogin(login, number, "secret123");
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());

        CamSet.tap(login.findViewById(R.id.login_page_tv_forget));
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, nextStarted(login)).setup().get();
        idle();
        // Only the bare number is typed, yet the reset code below is keyed with "+1:", so the
        // number is matched with the area code it was registered under.
        CamSet.type(forget.getBinding().username, number);
        CamSet.tap(forget.getBinding().toNext);
        InputVFCodeActivity reset = Robolectric.buildActivity(InputVFCodeActivity.class, nextStarted(forget)).setup().get();
        idle();
        CamSet.type(reset.getBinding().codeView, FunSDK.sentCode("+1:" + number));
        CamSet.type(reset.getBinding().password, "fresh2024");
        CamSet.type(reset.getBinding().passwordConfirm, "fresh2024");
        CamSet.tap(reset.getBinding().finish);
        assertEquals(LoginPageActivity.class.getName(), nextStarted(reset).getComponent().getClassName());
        // Logging in again with the new password, not the old one, reaches the main screen.
        assertEquals(MainActivity.class.getName(), nextStarted(AccountSettingsTest.loginAgain(number, "fresh2024")).getComponent().getClassName());
    }
}
