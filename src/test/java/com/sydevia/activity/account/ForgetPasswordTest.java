package com.sydevia.activity.account;

import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.register.view.ForgetPasswordActivity;
import com.sydevia.activity.account.register.view.InputVFCodeActivity;

import app.binding.ForgetPasswordBinding;
import app.binding.InputVfCodeBinding;
import app.util.PermissionUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sydevia.activity.account.AccountSettingsTest.loginAgain;
import static com.sydevia.activity.account.LoginTest.idle;
import static com.sydevia.activity.account.LoginTest.nextStarted;
import static com.sydevia.activity.account.LoginTest.openLoginScreen;
import static com.sydevia.activity.account.LoginTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Resetting a forgotten password with the code the server mails to the account. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @After
    public void forgetConsent() {
        PermissionUtils.setPrivacyAgreed(ApplicationProvider.getApplicationContext(), false);
    }

    @Test
    public void resetPasswordLogsIn() {
        LoginPageActivity login = openLoginScreen();
        register(login, "hugo@example.com", "secret123");
        login.findViewById(R.id.login_page_tv_forget).performClick();
        Intent next = nextStarted(login);
        assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup().get();
        idle();
        ForgetPasswordBinding form = forget.getBinding();

        // What is neither an e-mail nor a phone number is refused with its message.
        form.username.setText("hugo");
        form.toNext.performClick();
        idle();
        assertEquals(View.VISIBLE, form.errorMsg.getVisibility());
        assertEquals(FunSDK.TS("TR_Input_Correct_Email"), form.errorMsg.getText().toString());
        assertNull(nextStarted(forget));

        form.username.setText("hugo@example.com");
        form.toNext.performClick();
        idle();
        next = nextStarted(forget);
        assertEquals(InputVFCodeActivity.class.getName(), next.getComponent().getClassName());
        InputVFCodeActivity code = Robolectric.buildActivity(InputVFCodeActivity.class, next).setup().get();
        idle();
        InputVfCodeBinding page = code.getBinding();
        assertTrue(page.sendVfCodeText.getText().toString().endsWith("hugo@example.com"));

        // Without the code nothing is sent.
        page.finish.performClick();
        idle();
        assertEquals(FunSDK.TS("input_code"), page.errorMsg.getText().toString());

        page.codeView.setText("123456");
        page.password.setText("fresh2024");
        page.passwordConfirm.setText("fresh2024");
        page.finish.performClick();
        idle();
        next = nextStarted(code);
        assertEquals(LoginPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hugo@example.com", next.getStringExtra("username"));
        assertEquals("fresh2024", next.getStringExtra("password"));
        assertTrue(code.isFinishing());

        next = nextStarted(loginAgain("hugo@example.com", "fresh2024"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
