package com.sydevia.activity.video_call;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.StructBytes;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.LoginPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util.PermissionUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The incoming video call a doorbell's call alarm opens (as the push service starts it): answer and hang up. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

    static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void start() {
        Robolectric.buildActivity(LoginPageActivity.class, new Intent()).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.rl_dialog_positive).performClick();
        idle();
    }

    @After
    public void forgetConsent() {
        PermissionUtils.setPrivacyAgreed(ApplicationProvider.getApplicationContext(), false);
    }

    @Test
    public void anIncomingCallIsAnsweredAndHungUp() {
        String sn = "a9b8c7d6e5f40301";
        SDBDeviceInfo info = new SDBDeviceInfo();
        StructBytes.setText(info.st_0_Devmac, sn);
        StructBytes.setText(info.st_1_Devname, "Doorbell");
        StructBytes.setText(info.st_4_loginName, "admin");
        byte[] bytes = StructBytes.toBytes(info);
        FunSDK.SysAddDevice(0, bytes, "", "", 0);
        DataCenter.getInstance().replaceDevicesFromBytes(bytes);
        DataCenter.getInstance().getDeviceByMac(sn).isOnline = true;
        idle();
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VideoCallActivity.class);
        intent.putExtra("devId", sn);
        intent.putExtra("INTENT_IS_LISTENER", true);
        intent.putExtra("INTENT_ALARM_ID", "7001");
        VideoCallActivity call = Robolectric.buildActivity(VideoCallActivity.class, intent).setup().get();
        idle();
        assertFalse(call.isFinishing());
        View ringing = call.findViewById(R.id.ivCallImage);
        assertEquals("the incoming call rings", View.VISIBLE, ringing.getVisibility());
        assertEquals("Doorbell", ((android.widget.TextView) call.findViewById(R.id.tvDevName)).getText().toString());

        // Answer: the ringing picture gives way to the call.
        call.findViewById(R.id.icCallUp).performClick();
        idle();
        assertEquals(View.GONE, ringing.getVisibility());
        assertFalse(call.isFinishing());

        // Hang up: the call screen closes.
        call.findViewById(R.id.ivCallDown).performClick();
        idle();
        assertTrue(call.isFinishing());
    }
}
