package com.sydevia.activity.account;

import com.sydevia.devset.support.CamSet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.network.ApiClient;

import com.cz.czeye.R;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.lib.FunSDK;
import com.lib.ShareServer;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.activity.localset.PersonalSettingActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.alarm.view.DevSmartAlarmSetActivity;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.devset.support.Consent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.activity.account.LoginTest.idle;
import static com.sydevia.activity.account.LoginTest.nextStarted;
import static com.sydevia.activity.account.LoginTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A LINE sign-in with no account bound to it, bound to an account, then logging in with it. */
@RunWith(RobolectricTestRunner.class)
public class BindOtherAccountTest {

    @Rule
    public final Consent consent = Consent.earlier();

    /** A user who agreed at an earlier start opens the login screen, whose HTTP client reaches the stand-in cloud. */
    static LoginPageActivity openLoginScreenAgain() {
        ApiClient.httpClient = ShareServer.route(ApiClient.getHttpClient());
        LoginTest.loginScreen = CamSet.launch();
        return LoginTest.loginScreen.get();
    }

    /** Taps the LINE login of the other-login row, which shows once the caps server names LINE among its logins. */
    static void tapLineLogin(LoginPageActivity login) {
        CamSet.idleUntil(() -> login.findViewById(R.id.line_login).isShown());
        CamSet.tap(login.findViewById(R.id.line_login));
    }

    /** The LINE app answers the login intent the screen started with the signed-in user. */
    static void answerLineLogin(LoginPageActivity login, String lineUserId) {
        ShadowActivity.IntentForResult lineLogin = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(LineLoginApi.ACTION_LOGIN, lineLogin.intent.getAction());
        Intent answer = new Intent().putExtra(LineLoginApi.EXTRA_USER_ID, lineUserId);
        shadowOf(login).receiveResult(lineLogin.intent, Activity.RESULT_OK, answer);
        LoginTest.typeAndLoginSettle();
    }

    @Test
    public void lineSignInBoundToAnAccountLogsIn() {
        LoginPageActivity login = openLoginScreenAgain();
        register(login, "ivan@example.com", "secret123");
        CamSet.tap(login.findViewById(R.id.bc_agree_privacy_agreement));
        tapLineLogin(login);
        answerLineLogin(login, "U4f1e0001");

        // No account is bound to this LINE user yet: the screen offers to bind one.
        ShadowActivity.IntentForResult bind = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(BindOtherAccount.class.getName(), bind.intent.getComponent().getClassName());
        assertEquals(8, bind.intent.getIntExtra("Login_type", 0));
        ActivityController<BindOtherAccount> bindScreen = Robolectric.buildActivity(BindOtherAccount.class, bind.intent).setup();
        BindOtherAccount binding = bindScreen.get();
        idle();
        assertEquals("Line", ((TextView) binding.findViewById(R.id.txt_login_type)).getText().toString());
        CamSet.tap(binding.findViewById(R.id.bind_account));
        idle();

        // A wrong password is refused by the server.
        View form = binding.accountFragment.getView();
        CamSet.type(((EditText) form.findViewById(R.id.username)), "ivan@example.com");
        ((EditText) form.findViewById(R.id.password)).setText("wrong9999");
        CamSet.tap(form.findViewById(R.id.confirm));
        idle();
        assertTrue(LoginTest.closeLatestDialog().contains(FunSDK.TS("TR_Dlg_User_Pwd_Error_Title")));
        assertTrue(!binding.isFinishing());

        ((EditText) form.findViewById(R.id.password)).setText("secret123");
        CamSet.tap(form.findViewById(R.id.confirm));
        idle();
        assertTrue(binding.isFinishing());
        ShadowActivity bound = shadowOf(binding);
        assertEquals(Activity.RESULT_OK, bound.getResultCode());

        // Back on the login screen the LINE login runs again, now into the bound account.
        shadowOf(login).receiveResult(bind.intent, bound.getResultCode(), bound.getResultIntent());
        idle();
        assertEquals(FunSDK.TS("bind_account_success"), ShadowToast.getTextOfLatestToast());
        answerLineLogin(login, "U4f1e0001");
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void lineLoginTurnsOnTheLinePushOfADevice() {
        // An account holding a camera with cry detection, which the LINE user binds and logs into.
        FunSDK.SysSendEmailLinkToRegisterUser(0, "kim@example.com", "secret123", 0);
        FunSDK.SysGetDevList(0, "kim@example.com", "secret123", 0);
        CamSet.devConfig(CamSet.addDevice(), "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"AlarmFunction\":{\"CryDetection\":true}}}", -1);
        LoginPageActivity login = openLoginScreenAgain();
        CamSet.tap(login.findViewById(R.id.bc_agree_privacy_agreement));
        tapLineLogin(login);
        answerLineLogin(login, "U4f1e0002");
        BindOtherAccount binding = CamSet.nextForResult(login, BindOtherAccount.class);
        CamSet.tap(binding.findViewById(R.id.bind_account));
        idle();
        View form = binding.accountFragment.getView();
        CamSet.type(((EditText) form.findViewById(R.id.username)), "kim@example.com");
        ((EditText) form.findViewById(R.id.password)).setText("secret123");
        CamSet.tap(form.findViewById(R.id.confirm));
        idle();
        CamSet.returnResult(login, binding);
        answerLineLogin(login, "U4f1e0002");
        MainActivity main = CamSet.next(login, MainActivity.class);

        // The camera's alarm settings offer its push to LINE (the manifest's SUPPORT_LINE_PUSH), off at first.
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        CamSet.later();
        CamSet.tap(MainScreenTest.shownRow(devices.mListView, 0).findViewById(R.id.dev_set));
        DevSettingActivity menu = CamSet.next(main, DevSettingActivity.class);
        CamSet.tap(menu.findViewById(R.id.dync_alarm));
        DevSmartAlarmSetActivity alarm = CamSet.next(menu, DevSmartAlarmSetActivity.class);
        assertTrue(alarm.lineSwitch.isShown());
        assertEquals(0, alarm.lineSwitch.getSwitchState());
        CamSet.later();
        CamSet.tap(alarm.lineSwitch);
        // On; LINE Notify itself is bound on LINE's own page, which the user is told of.
        assertEquals(FunSDK.TS("TR_Not_Bind_Line_Notify_Tips"), LoginTest.closeLatestDialog());
        CamSet.later();
        CamSet.tap(menu.findViewById(R.id.dync_alarm));
        assertEquals(1, CamSet.next(menu, DevSmartAlarmSetActivity.class).lineSwitch.getSwitchState());
    }

    @Test
    public void lineAccountWithNoLoginNameBindsAPhone() {
        LoginPageActivity login = openLoginScreenAgain();
        CamSet.tap(login.findViewById(R.id.bc_agree_privacy_agreement));
        tapLineLogin(login);
        answerLineLogin(login, "U4f1e0003");
        // The user skips binding: the LINE user gets an account of its own, with no login name.
        BindOtherAccount binding = CamSet.nextForResult(login, BindOtherAccount.class);
        CamSet.tap(binding.titleBar.rightText);
        CamSet.returnResult(login, binding);
        idle();
        answerLineLogin(login, "U4f1e0003");
        MainActivity main = CamSet.next(login, MainActivity.class);

        PersonalSettingActivity personal = AccountSettingsTest.openPersonalSettings(main);
        CamSet.later();
        CamSet.tap(personal.bindingMobileItem);
        BindngPhoneActivity bind = AccountSettingsTest.open(personal, BindngPhoneActivity.class);
        CamSet.type(((EditText) bind.findViewById(R.id.binding_mobile)), "2125550122");
        CamSet.tap(bind.findViewById(R.id.binding_get_captcha_btn));
        idle();
        CamSet.type(((EditText) bind.findViewById(R.id.binding_captcha_input)), FunSDK.sentCode("+1:2125550122"));
        CamSet.later();
        CamSet.tap(bind.findViewById(R.id.binding_ok_btn));
        idle();
        assertEquals(FunSDK.TS("bindingSuccess"), ShadowToast.getTextOfLatestToast());

        // The account now shows its phone and no longer offers to bind one.
        PersonalSettingActivity again = AccountSettingsTest.openPersonalSettings(main);
        assertEquals("+1:2125550122", again.accountItem.getRightText());
        assertFalse(again.bindingMobileItem.isShown());
    }
}
