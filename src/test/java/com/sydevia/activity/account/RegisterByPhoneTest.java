package com.sydevia.activity.account;

import com.sydevia.devset.support.CamSet;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.register.view.AccountRegisterActivity;
import com.sydevia.activity.account.register.view.RegisterPhoneCodeActivity;
import com.sydevia.activity.account.select.SelectCountryActivity;
import com.sydevia.devset.support.Consent;

import common.PreferenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.sydevia.activity.account.LoginTest.closeLatestDialog;
import static com.sydevia.activity.account.LoginTest.idle;
import static com.sydevia.activity.account.LoginTest.loginScreen;
import static com.sydevia.activity.account.LoginTest.nextStarted;
import static com.sydevia.activity.account.LoginTest.openLoginScreen;
import static com.sydevia.activity.account.LoginTest.typeAndLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Registering by phone number with a verification code, from the login screen's register entry. */
@RunWith(RobolectricTestRunner.class)
public class RegisterByPhoneTest {

    @Rule
    public final Consent consent = Consent.inTest();

    @Test
    public void phoneNumberGetsCodeSetsPasswordAndLogsIn() throws Exception {
        LoginPageActivity login = openLoginScreen();
        CamSet.tap(login.findViewById(R.id.login_page_tv_register));
        Intent next = nextStarted(login);
        assertEquals(AccountRegisterActivity.class.getName(), next.getComponent().getClassName());
        loginScreen.pause().stop();
        ActivityController<AccountRegisterActivity> regScreen = Robolectric.buildActivity(AccountRegisterActivity.class, next).setup();
        AccountRegisterActivity reg = regScreen.get();
        idle();

        // The server's default region has phone accounts: the phone tab opens with its area code.
        assertEquals(View.VISIBLE, reg.findViewById(R.id.rl_phone_check).getVisibility());
        assertEquals(View.VISIBLE, reg.findViewById(R.id.cl_register_phone).getVisibility());
        String areaCode = ((TextView) reg.findViewById(R.id.tvAreaCode)).getText().toString();
        assertEquals("+1", areaCode);

        // A number that breaks the region's rule gets no code.
        EditText phone = reg.findViewById(R.id.et_reg_phone_num);
        TextView getCode = reg.findViewById(R.id.tv_get_code);
        CamSet.type(phone, "12345");
        CamSet.tap(getCode);
        idle();
        assertEquals(String.format(FunSDK.TS("TR_Phone_Number_Error"), areaCode), closeLatestDialog());
        assertTrue(getCode.isEnabled());

        // A right one gets a code: the button counts down.
        String number = "20255" + (10000 + (int) (System.nanoTime() % 90000));
        CamSet.type(phone, number);
        // The button ignores a tap within 800 ms (wall clock) of the last one, as a user's second tap comes later.
        Thread.sleep(900);
        CamSet.tap(getCode);
        idle();
        assertFalse("the code was sent", getCode.isEnabled());

        // A code other than the one sent is refused: the page says so and stays.
        EditText code = reg.findViewById(R.id.et_code);
        CamSet.type(code, "12345");
        CamSet.type(((EditText) reg.findViewById(R.id.et_register_pwd)), "secret123");
        CamSet.type(((EditText) reg.findViewById(R.id.et_register_pwd_again)), "secret123");
        CamSet.tap(reg.findViewById(R.id.bc_agree_privacy_agreement));
        CamSet.tap(reg.findViewById(R.id.btn_sure_enter_code));
        idle();
        assertTrue(closeLatestDialog().contains(FunSDK.TS("Msg_Code_Invalid")));
        assertNull(nextStarted(reg));
        assertFalse(reg.isFinishing());

        // The one sent to the number (with its area code) registers it.
        CamSet.type(code, FunSDK.sentCode(areaCode + ":" + number));
        CamSet.tap(reg.findViewById(R.id.btn_sure_enter_code));
        idle();
        Intent back = nextStarted(reg);
        assertNotNull("registration returns to the login screen", back);
        assertEquals(LoginPageActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(number, back.getStringExtra("username"));
        // The login page's launch mode has the system hand this intent to the login page already open,
        // which fills in the new account and its password.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, login.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        regScreen.pause().stop().destroy();
        loginScreen.newIntent(back).restart().resume();
        idle();
        assertEquals(number, ((TextView) login.findViewById(R.id.login_page_username)).getText().toString());
        assertEquals("secret123", ((TextView) login.findViewById(R.id.password)).getText().toString());

        CamSet.tap(login.findViewById(R.id.bc_agree_privacy_agreement));
        typeAndLogin(login, number, "secret123");
        Intent main = nextStarted(login);
        assertNotNull("the main screen is started", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    /** Picks the country named from the register page's country row, as a user does. */
    static void pickCountry(AccountRegisterActivity reg, String name) {
        CamSet.tap(reg.findViewById(R.id.clSelectCountry));
        SelectCountryActivity select = CamSet.nextForResult(reg, SelectCountryActivity.class);
        CamSet.type(select.findViewById(R.id.etInputSearch), name);
        idle();
        RecyclerView list = select.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        CamSet.tap(list.findViewHolderForAdapterPosition(0).itemView);
        // Another country than the account's asks first.
        closeLatestDialog();
        CamSet.returnResult(reg, select);
    }

    @Test
    public void countryWithoutPhoneAccountsCanBeChangedBack() {
        LoginPageActivity login = openLoginScreen();
        CamSet.tap(login.findViewById(R.id.login_page_tv_register));
        AccountRegisterActivity reg = CamSet.next(login, AccountRegisterActivity.class);
        // A country without phone accounts leaves e-mail only.
        pickCountry(reg, "Japan");
        assertFalse(reg.findViewById(R.id.rl_phone_check).isShown());
        assertTrue(reg.findViewById(R.id.et_reg_email_num).isShown());
        // The country row stays, above that choice: one with phone accounts brings the phone form back.
        pickCountry(reg, "United Kingdom");
        assertTrue(reg.findViewById(R.id.et_reg_phone_num).isShown());
        assertEquals("+44", ((TextView) reg.findViewById(R.id.tvAreaCode)).getText().toString());
        // The chosen country outlives the test in the preference store: the next one starts with none chosen.
        PreferenceHelper.getInstance(reg).putString("RegisterCountryItem", "");
    }

    @Test
    public void phoneCodeScreenRegistersTheNumber() {
        LoginPageActivity login = openLoginScreen();
        // Nothing in the code opens RegisterPhoneCodeActivity; it is started as its manifest entry allows.
        String number = "20256" + (10000 + (int) (System.nanoTime() % 90000));
        Intent start = new Intent(login, RegisterPhoneCodeActivity.class)
                .putExtra("username", number).putExtra("password", "secret123").putExtra("areaCode", "+1");
        RegisterPhoneCodeActivity code = Robolectric.buildActivity(RegisterPhoneCodeActivity.class, start).setup().get();
        idle();
        assertTrue(code.getBinding().sendVfCodeText.getText().toString().endsWith("+1:" + number));
        // The page before it sent the code to the number it names.
        FunSDK.SysSendGlobalPhoneCode(0, "+1:" + number, "re", 0);
        CamSet.type(code.getBinding().codeView, FunSDK.sentCode("+1:" + number));
        idle();
        Intent back = nextStarted(code);
        assertEquals(LoginPageActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(number, back.getStringExtra("username"));
        CamSet.tap(login.findViewById(R.id.bc_agree_privacy_agreement));
        typeAndLogin(login, number, "secret123");
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }
}
