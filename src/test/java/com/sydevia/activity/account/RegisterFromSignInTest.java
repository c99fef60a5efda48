package com.sydevia.activity.account;

import com.sydevia.devset.support.CamSet;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.register.view.RegisterAccountActivity;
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
        assertTrue(code.isShown());
        assertTrue("no hint: " + code.getHint(), TextUtils.isEmpty(code.getHint()));
        assertTrue("one line high: " + code.getHeight(), code.getHeight() > 0
                && code.getHeight() < 2 * code.getLineHeight() + code.getCompoundPaddingTop() + code.getCompoundPaddingBottom());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newAccountRegisteredFromTheSignInIsBoundToIt() {
        LoginPageActivity login = BindOtherAccountTest.openLoginScreenAgain();
        CamSet.tap(login.findViewById(R.id.bc_agree_privacy_agreement));
        BindOtherAccountTest.tapLineLogin(login);
        BindOtherAccountTest.answerLineLogin(login, "U4f1e0077");
        ShadowActivity.IntentForResult toBind = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(BindOtherAccount.class.getName(), toBind.intent.getComponent().getClassName());
        BindOtherAccount bind = Robolectric.buildActivity(BindOtherAccount.class, toBind.intent).setup().get();
        idle();
        CamSet.tap(bind.findViewById(R.id.bind_account_register));
        ShadowActivity.IntentForResult toRegister = shadowOf(bind).getNextStartedActivityForResult();
        assertEquals(RegisterAccountActivity.class.getName(), toRegister.intent.getComponent().getClassName());

        RegisterAccountActivity register = Robolectric.buildActivity(RegisterAccountActivity.class, toRegister.intent).setup().get();
        idle();
        String email = "line77@example.com";
        CamSet.type(((EditText) register.emailFragment.getView().findViewById(R.id.etInput)), email);
        CamSet.tap(register.emailFragment.getView().findViewById(R.id.register_ok_btn));
        idle();
        assertEquals(1, register.step);
        MyInputView code = register.verificationFragment.getView().findViewById(R.id.code_view);
        assertCodeCellsEmpty(code);
        CamSet.type(code, FunSDK.sentCode(email));
        idle();
        Intent toPassword = nextStarted(register);
        assertNotNull("the code opens the password page", toPassword);
        assertEquals(RegisterSetPwdActivity.class.getName(), toPassword.getComponent().getClassName());
        assertEquals(email, toPassword.getStringExtra("accountName"));

        RegisterSetPwdActivity password = Robolectric.buildActivity(RegisterSetPwdActivity.class, toPassword).setup().get();
        CamSet.type(password.passwordEdit, "secret123");
        CamSet.type(password.confirmPasswordEdit, "secret123");
        CamSet.tap(password.sureButton);
        assertEquals(FunSDK.TS("noempty_username"), password.errorMessageView.getText().toString());
        CamSet.type(password.usernameEdit, "line77");
        CamSet.type(password.confirmPasswordEdit, "secret124");
        CamSet.tap(password.sureButton);
        assertEquals(FunSDK.TS("pass_notsame"), password.errorMessageView.getText().toString());
        CamSet.type(password.confirmPasswordEdit, "secret123");
        CamSet.tap(password.sureButton);
        idle();
        assertEquals(FunSDK.TS("Register_Success"), ShadowToast.getTextOfLatestToast());
        Intent back = nextStarted(password);
        assertEquals(LoginPageActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("line77", back.getStringExtra("username"));
        assertTrue(password.isFinishing());

        // The LINE user now signs into the new account.
        BindOtherAccountTest.tapLineLogin(login);
        BindOtherAccountTest.answerLineLogin(login, "U4f1e0077");
        Intent main = nextStarted(login);
        assertNotNull("the LINE sign-in reaches the main screen", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
