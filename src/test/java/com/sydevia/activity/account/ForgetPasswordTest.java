/*
 * Drives the password-reset screens end to end under Robolectric, reusing the static helpers of
 * LoginTest (openLoginScreen, register, nextStarted, closeLatestDialog, idle) and
 * AccountSettingsTest.loginAgain. Each reset test registers an account first, walks the screens by
 * building every activity from the intent its predecessor started, and ends by logging in with the
 * new password to prove the server accepted it. The two reset flows differ in shape:
 * ForgetPasswordActivity hands off to InputVFCodeActivity, while ForgetPwdActivity swaps fragments
 * and counts its progress in a step field. The last test shows that the e-mail link screen returns
 * straight to the login screen.
 */
package com.sydevia.activity.account;

import com.sydevia.devset.support.CamSet;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.forget.view.ForgetPwdActivity;
import com.sydevia.activity.account.register.view.ForgetPasswordActivity;
import com.sydevia.activity.account.register.view.InputVFCodeActivity;
import com.sydevia.activity.account.register.view.RegisterEmailLinkActivity;
import com.sydevia.devset.support.Consent;

import app.binding.ForgetPasswordBinding;
import app.binding.InputVfCodeBinding;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.sydevia.activity.account.AccountSettingsTest.loginAgain;
import static com.sydevia.activity.account.LoginTest.closeLatestDialog;
import static com.sydevia.activity.account.LoginTest.idle;
import static com.sydevia.activity.account.LoginTest.nextStarted;
import static com.sydevia.activity.account.LoginTest.openLoginScreen;
import static com.sydevia.activity.account.LoginTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Resetting a forgotten password with the code the server mails to the account. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    /**
     * openLoginScreen asserts that the privacy dialog appears and taps its positive button, so the
     * consent rule here must leave that dialog to be shown.
     */
    @Rule
    public final Consent consent = Consent.inTest();

    @Test
    public void resetPasswordLogsIn() {
        LoginPageActivity login = openLoginScreen();
        // register must follow openLoginScreen, because it works through the static
        // LoginTest.loginScreen controller that openLoginScreen sets.
        register(login, "hugo@example.com", "secret123");
        CamSet.tap(login.findViewById(R.id.login_page_tv_forget));
        Intent next = nextStarted(login);
        assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records started intents, so each next screen is built by hand from the
        // intent and set up to resumed.
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup().get();
        idle();
        ForgetPasswordBinding form = forget.getBinding();

        // What is neither an e-mail nor a phone number is refused with its message.
        CamSet.type(form.username, "hugo");
        CamSet.tap(form.toNext);
        idle();
        assertEquals(View.VISIBLE, form.errorMsg.getVisibility());
        assertEquals(FunSDK.TS("TR_Input_Correct_Email"), form.errorMsg.getText().toString());
        // nextStarted returns null when nothing was started, which proves the refused name did not
        // move on.
        assertNull(nextStarted(forget));

        CamSet.type(form.username, "hugo@example.com");
        CamSet.tap(form.toNext);
        idle();
        next = nextStarted(forget);
        assertEquals(InputVFCodeActivity.class.getName(), next.getComponent().getClassName());
        InputVFCodeActivity code = Robolectric.buildActivity(InputVFCodeActivity.class, next).setup().get();
        idle();
        InputVfCodeBinding page = code.getBinding();
        assertTrue(page.sendVfCodeText.getText().toString().endsWith("hugo@example.com"));

        // Without the code nothing is sent.
        CamSet.tap(page.finish);
        idle();
        assertEquals(FunSDK.TS("input_code"), page.errorMsg.getText().toString());

        // A code other than the one mailed is refused: the page says so and stays.
        String sent = FunSDK.sentCode("hugo@example.com");
        // The typed code differs from the mailed one in its first character: a mailed code
        // beginning with 9 gets 100000 and any other gets 900000, so the mismatch is certain
        // whatever the server mailed.
        CamSet.type(page.codeView, sent.startsWith("9") ? "100000" : "900000");
        CamSet.type(page.password, "fresh2024");
        CamSet.type(page.passwordConfirm, "fresh2024");
        CamSet.tap(page.finish);
        idle();
        assertTrue(closeLatestDialog().contains(FunSDK.TS("Msg_Code_Invalid")));
        // The refusal starts no screen, so the page stays open for a second try.
        assertNull(nextStarted(code));
        // Only the code is retyped; both password fields still hold fresh2024 from the refused
        // attempt.
        CamSet.type(page.codeView, sent);
        CamSet.tap(page.finish);
        idle();
        next = nextStarted(code);
        assertEquals(LoginPageActivity.class.getName(), next.getComponent().getClassName());
        // The new credentials travel to the login screen as the username and password extras.
        assertEquals("hugo@example.com", next.getStringExtra("username"));
        assertEquals("fresh2024", next.getStringExtra("password"));
        assertTrue(code.isFinishing());

        // Logging in with the new password, rather than secret123, proves that the reset reached
        // the account.
        next = nextStarted(loginAgain("hugo@example.com", "fresh2024"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void forgetPwdScreenResetsByEmail() {
        LoginPageActivity login = openLoginScreen();
        register(login, "iris@example.com", "secret123");
        // Nothing in the code opens ForgetPwdActivity; it is started as its manifest entry allows.
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, new Intent(login, ForgetPwdActivity.class)).setup().get();
        idle();
        // The page opens in phone mode, so the test first switches to the e-mail fragment.
        assertTrue("the region has phone accounts: the phone page opens", forget.phoneMode);
        CamSet.tap(forget.phoneFragment.toEmailView);
        idle();
        CamSet.type(forget.emailFragment.inputEdit, "iris");
        CamSet.tap(forget.emailFragment.nextButton);
        // The malformed address is refused by a dialog before any idle call, so the check runs
        // without waiting on the looper.
        assertEquals(FunSDK.TS("TR_Input_Correct_Email"), closeLatestDialog());
        CamSet.type(forget.emailFragment.inputEdit, "iris@example.com");
        CamSet.tap(forget.emailFragment.nextButton);
        idle();
        // Step 1 is the verification page, and its code cells must start out empty.
        assertEquals(1, forget.step);
        RegisterFromSignInTest.assertCodeCellsEmpty(forget.verificationFragment.codeInput);
        CamSet.type(forget.verificationFragment.codeInput, FunSDK.sentCode("iris@example.com"));
        // Advances the main looper clock by 400 ms so that tasks posted with a delay after the
        // code is typed can run and move the page on to step 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        idle();
        assertEquals(2, forget.step);
        CamSet.type(forget.setPasswordFragment.passwordInput, "fresh2024");
        // The confirmation differs from the password (fresh2025 against fresh2024), so the
        // fragment shows pass_notsame in its error view, with no idle and no server call.
        CamSet.type(forget.setPasswordFragment.confirmInput, "fresh2025");
        CamSet.tap(forget.setPasswordFragment.submitButton);
        assertEquals(FunSDK.TS("pass_notsame"), forget.setPasswordFragment.errorMsgView.getText().toString());
        CamSet.type(forget.setPasswordFragment.confirmInput, "fresh2024");
        CamSet.tap(forget.setPasswordFragment.submitButton);
        idle();
        assertEquals(FunSDK.TS("Forget_input_pwd_alarm"), ShadowToast.getTextOfLatestToast());
        // The screen closes only after the clock has advanced 4 s past the success toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(forget.isFinishing());
        Intent next = nextStarted(loginAgain("iris@example.com", "fresh2024"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void resetLinkScreenReturnsToLoginOnceActivated() {
        LoginPageActivity login = openLoginScreen();
        // Opened as ForgetPasswordActivity.onEmailCheckResult opens it; that observer gets no user id in the code's flow.
        Intent start = new Intent(login, RegisterEmailLinkActivity.class)
                .putExtra("linkType", 1).putExtra("email", "jo@example.com").putExtra("linkVFCode", "u1");
        RegisterEmailLinkActivity link = Robolectric.buildActivity(RegisterEmailLinkActivity.class, start).setup().get();
        idle();
        // Setup and one idle are enough for the screen to start the login page by itself, with no
        // tap.
        Intent next = nextStarted(link);
        assertEquals(LoginPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(FunSDK.TS("Reset_S"), ShadowToast.getTextOfLatestToast());
        assertTrue(link.isFinishing());
    }
}
