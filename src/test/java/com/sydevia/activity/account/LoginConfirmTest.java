package com.sydevia.activity.account;

import com.sydevia.devset.support.CamSet;

import android.content.Intent;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.QrLoginServer;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.activity.adddevice.GoogleScanQRCodeActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.fragment.device.DeviceFragment;
import com.xm.base.OkHttpManager;
import com.sydevia.devset.support.Consent;

import alarm.push.QrLoginManager;
import api.LoginApi;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.MainScreenTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing another screen in with the QR code it shows: the device list's scan button (shown where
 * the build puts the add button on the left of the title) opens the QR-only add screen and its
 * scanner, and a login code opens the confirmation, which signs the other screen in as this
 * account; the same code a second time is refused as out of date.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginConfirmTest {

    @Rule
    public final Consent consent = Consent.inTest();

    static final String VM_NAME = System.getProperty("java.vm.name");

    @After
    public void reset() {
        System.setProperty("java.vm.name", VM_NAME);
    }

    static LoginConfirmActivity scanFromTheDeviceList(MainActivity main, String qrCode) {
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        CamSet.waitOutClickChecks();
        CamSet.tap(devices.mTitleBar.getLeftBtn());
        ShadowActivity.IntentForResult toAdd = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SnAddDevActivity.class.getName(), toAdd.intent.getComponent().getClassName());
        SnAddDevActivity add = Robolectric.buildActivity(SnAddDevActivity.class, toAdd.intent).setup().get();
        ShadowActivity.IntentForResult toScanner = shadowOf(add).getNextStartedActivityForResult();
        GoogleScanQRCodeActivity scanner = Robolectric.buildActivity(GoogleScanQRCodeActivity.class,
                toScanner.intent).setup().get();
        scanner.onScanResult(qrCode);
        shadowOf(add).receiveResult(toScanner.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Intent toConfirm = shadowOf(add).getNextStartedActivity();
        assertNotNull("the login code opens the confirmation", toConfirm);
        assertEquals(LoginConfirmActivity.class.getName(), toConfirm.getComponent().getClassName());
        return Robolectric.buildActivity(LoginConfirmActivity.class, toConfirm).setup().get();
    }

    static void waitUntilFinished(LoginConfirmActivity confirm) {
        for (int i = 0; i < 100 && !confirm.isFinishing(); i++) {
            idle();
            if (!confirm.isFinishing()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        assertTrue("the confirmation closes", confirm.isFinishing());
    }

    @Test
    public void scannedLoginCodeSignsTheOtherScreenInOnce() {
        // Retrofit answers on the main thread on a phone: it takes its Android platform by the VM's name.
        System.setProperty("java.vm.name", "Dalvik");
        MainActivity main = MainScreenTest.loginWithDevices("qr1@example.com", "e1b2c3d4e5f60001", "e1b2c3d4e5f60002");
        // The QR login server's address: the code names the cloud's host; here it is the stand-in's.
        QrLoginManager.getInstance().api = OkHttpManager.createOkHttp(QrLoginServer.url(), LoginApi.class);

        String qrCode = QrLoginServer.newQrCode("win");
        LoginConfirmActivity confirm = scanFromTheDeviceList(main, qrCode);
        assertEquals(FunSDK.TS("authorize_login_with_current_account") + FunSDK.TS("qrcode_confire_pc"),
                ((TextView) confirm.findViewById(R.id.tv_icon_desc)).getText().toString());
        assertNull(QrLoginServer.signedInAs(qrCode));
        CamSet.tap(confirm.findViewById(R.id.btn_login));
        waitUntilFinished(confirm);
        assertEquals("qr1@example.com", QrLoginServer.signedInAs(qrCode));

        LoginConfirmActivity again = scanFromTheDeviceList(main, qrCode);
        CamSet.tap(again.findViewById(R.id.btn_login));
        waitUntilFinished(again);
        assertEquals(FunSDK.TS("login_failed") + "\n" + FunSDK.TS("out_of_date"), ShadowToast.getTextOfLatestToast());
    }
}
