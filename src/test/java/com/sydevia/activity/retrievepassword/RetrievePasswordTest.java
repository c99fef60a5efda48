package com.sydevia.activity.retrievepassword;

import android.app.Dialog;
import android.content.Intent;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.VerifyCodeServer;
import com.sydevia.activity.retrievepassword.view.RetrievePasswordActivity;
import com.sydevia.devset.iot.view.IOTSceneSetActivity;
import com.sydevia.devset.support.CamSet;
import com.sydevia.devset.wbs.WbsSettingsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idleUntil;
import static com.sydevia.devset.support.CamSet.open;
import static com.sydevia.devset.support.CamSet.tap;
import static com.sydevia.devset.support.CamSet.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A device whose password was changed elsewhere refuses the app's login; "Forgot password" of the
 * login error dialog gets a code sent to the owner, takes it with the new password twice (checked as
 * the other device-password screens check it), and the
 * device then takes the app's login with the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordTest {

    @Test
    public void codeSentToTheOwnerSetsTheNewPasswordTheDeviceLogsInWith() {
        RetrievePasswordActivity.httpClient = VerifyCodeServer.route(RetrievePasswordActivity.httpClient);
        String sn = WbsSettingsTest.serial("c4dd");
        String account = WbsSettingsTest.accountWith(sn);
        // The station lets its password be retrieved by a code.
        devConfig(sn, "GetSafetyAbility", "{\"Name\":\"GetSafetyAbility\",\"GetSafetyAbility\":{\"Question\":1,\"VerifyQRCode\":1}}", -1);
        Intent scenesIntent = WbsSettingsTest.fromDeviceList(account, sn, R.id.btn_iot_scene_set);
        CamSet.devicePassword(sn, "");
        devConfig(sn, "ModifyPassword", "{\"PassWord\":\"" + FunSDK.DevMD5Encrypt("")
                + "\",\"NewPassWord\":\"" + FunSDK.DevMD5Encrypt("Elsewhere1") + "\"}", -1);

        IOTSceneSetActivity scenes = open(IOTSceneSetActivity.class, scenesIntent);
        assertEquals(0, scenes.disarmBtn.getBtnValue());
        Dialog loginError = ShadowDialog.getLatestDialog();
        assertTrue(loginError.isShowing());
        // It reads top to bottom: title and message, the fields with their hints, Cancel/OK, Forgot password.
        int top = -1;
        for (int id : new int[]{R.id.tvTitle, R.id.tvSubtitle, R.id.etUsername, R.id.etPassword, R.id.btnOk, R.id.btnExtra}) {
            int[] at = new int[2];
            loginError.findViewById(id).getLocationOnScreen(at);
            assertTrue(at[1] > top);
            top = at[1];
        }
        assertEquals("Password", ((android.widget.TextView) loginError.findViewById(R.id.etPassword)).getHint().toString());
        tap(loginError.findViewById(R.id.btnExtra));
        Intent started = shadowOf(scenes).getNextStartedActivity();
        assertEquals(sn, started.getStringExtra("devId"));
        RetrievePasswordActivity retrieve = open(RetrievePasswordActivity.class, started);

        tap(retrieve.findViewById(R.id.btn_get_code));
        idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith(FunSDK.TS("RegCode_Send_To")));
        assertEquals(FunSDK.TS("RegCode_Send_To") + " " + account, ShadowToast.getTextOfLatestToast());
        type(retrieve.codeEdit, VerifyCodeServer.sentCode(sn));
        // Two empty fields, and a password with a character a device password may not hold, are refused.
        tap(retrieve.findViewById(R.id.btn_retrieve_ok));
        assertEquals(FunSDK.TS("password_error2"), ShadowToast.getTextOfLatestToast());
        type(retrieve.newPasswordEdit, "Newpass1/");
        type(retrieve.confirmPasswordEdit, "Newpass1/");
        CamSet.later();
        tap(retrieve.findViewById(R.id.btn_retrieve_ok));
        assertTrue(((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_tip)).getText()
                .toString().contains(FunSDK.TS("edit_pwd_error5")));
        ShadowDialog.getLatestDialog().dismiss();
        type(retrieve.newPasswordEdit, "Newpass1");
        type(retrieve.confirmPasswordEdit, "Newpass2");
        tap(retrieve.findViewById(R.id.btn_retrieve_ok));
        assertEquals(FunSDK.TS("New_Psd_Same"), ShadowToast.getTextOfLatestToast());
        assertFalse(retrieve.isFinishing());

        type(retrieve.confirmPasswordEdit, "Newpass1");
        tap(retrieve.findViewById(R.id.btn_retrieve_ok));
        idleUntil(retrieve::isFinishing);
        assertEquals(FunSDK.TS("Modify_pwd_success"), ShadowToast.getTextOfLatestToast());
        assertEquals("Newpass1", FunSDK.DevGetLocalPwd(sn));

        // The device takes the login now: the station's arming mode is read.
        assertEquals(1, open(IOTSceneSetActivity.class, scenesIntent).disarmBtn.getBtnValue());
    }
}
