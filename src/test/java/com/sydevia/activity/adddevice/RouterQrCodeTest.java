package com.sydevia.activity.adddevice;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.test.core.app.ApplicationProvider;

import com.lib.FunSDK;
import com.sydevia.devset.support.CamSet;
import com.xm.activity.device.router.view.SetDevToRouterByQrCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import alarm.push.PasswordStore;
import app.util.AccountInfo;
import imaging.QrCodeDecoder;
import res.StringRes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The router QR screen draws a code the device can scan: the phone's network and the password
 * typed for it; the device that joins that network is reported.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouterQrCodeTest {

    @Test
    public void drawsTheNetworkAndPasswordAsAQrCode() {
        Application app = ApplicationProvider.getApplicationContext();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"HomeNet\"");
        shadowOf(AccountInfo.getInstance(app).wifiManager).setConnectionInfo(info);
        // The password the user typed for that network, kept as the Wi-Fi dialog keeps it.
        PasswordStore.getInstance(app).saveWifiPassword(app, "pass1234", "HomeNet");
        FunSDK.wifiNetwork("HomeNet", "pass1234");
        FunSDK.setUpMode(QrCodeSetupTest.serial("9c1e"));

        SetDevToRouterByQrCodeActivity activity = Robolectric.buildActivity(SetDevToRouterByQrCodeActivity.class,
                new Intent(app, SetDevToRouterByQrCodeActivity.class)).setup().get();

        BitmapDrawable drawable = (BitmapDrawable) activity.qrImageView.getDrawable();
        assertNotNull("a QR code is shown", drawable);
        Bitmap bitmap = drawable.getBitmap();
        String text = QrCodeDecoder.decode(bitmap);
        assertNotNull("the picture holds a readable QR code", text);
        assertTrue(text, text.startsWith("S:HomeNet\nP:pass1234\nE:"));

        // The device that scanned it joins that network and is found there.
        CamSet.idle();
        assertEquals(activity.getString(StringRes.config_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noCodeWithoutAWifiNetwork() {
        Application app = ApplicationProvider.getApplicationContext();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(WifiManager.UNKNOWN_SSID);
        shadowOf(AccountInfo.getInstance(app).wifiManager).setConnectionInfo(info);

        SetDevToRouterByQrCodeActivity activity = Robolectric.buildActivity(SetDevToRouterByQrCodeActivity.class,
                new Intent(app, SetDevToRouterByQrCodeActivity.class)).setup().get();

        // With no network the screen still says what it is for.
        assertEquals(FunSDK.TS("TR_Show_QR_Code_Guide_Title"), activity.titleBar.getTitleText());
        assertNull(activity.qrImageView.getDrawable());
        assertEquals(activity.getString(StringRes.config_failed), ShadowToast.getTextOfLatestToast());
    }
}
