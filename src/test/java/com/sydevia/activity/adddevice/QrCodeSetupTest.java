package com.sydevia.activity.adddevice;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.QrConfigServer;
import com.mobile.main.DataCenter;
import com.sydevia.activity.share.ShareDevicesTest;
import com.sydevia.devset.support.CamSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import app.pairing.QrCodeConfigRequester;
import common.DeviceUtils;
import imaging.QrCodeDecoder;
import okhttp3.OkHttpClient;

import static com.sydevia.activity.adddevice.QuickConfigTest.click;
import static com.sydevia.activity.adddevice.QuickConfigTest.next;
import static com.sydevia.activity.adddevice.QuickConfigTest.phoneOnWifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Set-up by a QR code the camera reads from the phone: the scanner's 4G binding code, and the Wi-Fi
 * code of quick set-up, which the camera answers only once it joined that network.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeSetupTest {

    final OkHttpClient clientBefore = QrCodeConfigRequester.httpClient;

    @After
    public void restore() {
        QrCodeConfigRequester.httpClient = clientBefore;
    }

    static String serial(String prefix) {
        String stamp = Long.toHexString(System.nanoTime());
        return prefix + ("000000000000" + stamp).substring(stamp.length());
    }

    /** The QR code the set-up screen shows, as a camera in front of the phone reads it. */
    static String shownCode(QuickConfigResultActivity result) {
        assertTrue("the QR code is shown", result.qrCodeDlg.qrCodeImage.isShown());
        return QrCodeDecoder.decode(((BitmapDrawable) result.qrCodeDlg.qrCodeImage.getDrawable()).getBitmap());
    }

    /** Lets the screen's countdown and its queries to the QR code service run for the given seconds. */
    static void waitSeconds(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void camerasThatReadTheCodeAreAdded() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        QrCodeConfigRequester.httpClient = QrConfigServer.route(QrCodeConfigRequester.httpClient);
        ShareDevicesTest.registerAndLogin(ShareDevicesTest.unique("qrc"), "Abcd1234");
        phoneOnWifi(app, "HomeNet");
        FunSDK.wifiNetwork("HomeNet", "secret123");

        // 4G: the scanner's binding entry shows the binding code; the camera reads it and is added.
        GoogleScanQRCodeActivity scanner = Robolectric.buildActivity(GoogleScanQRCodeActivity.class,
                new Intent(app, GoogleScanQRCodeActivity.class).putExtra("Add_Dev_Type", 2)).setup().get();
        CamSet.tap(scanner.titleBar.rightIcon);
        QuickConfigResultActivity bind = CamSet.next(scanner, QuickConfigResultActivity.class);
        String cellular = serial("4a0e");
        QrConfigServer.scan(cellular, "pid-4g", shownCode(bind));
        waitSeconds(5);
        assertTrue("the 4G camera is added", DataCenter.getInstance().hasDeviceMac(cellular));
        assertEquals("pid-4g", DeviceUtils.getDevPid(app, cellular));

        // Wi-Fi: two cameras, one after the other, read the code after Next; each is added with its own serial and
        // keeps the admin token it reported, so it goes on to its name without asking for a password.
        for (String wifiCam : new String[]{serial("4a1e"), serial("4a2e")}) {
            QuickConfigResultActivity right = wifiCode("secret123");
            QrConfigServer.scan(wifiCam, "pid-wifi", shownCode(right));
            waitSeconds(5);
            assertTrue("the Wi-Fi camera is added", DataCenter.getInstance().hasDeviceMac(wifiCam));
            assertEquals("pid-wifi", DeviceUtils.getDevPid(app, wifiCam));
            assertEquals(wifiCam, next(right, SetDevNameActivity.class).getStringExtra("devId"));
            right.finish();
        }

        // A code with a wrong password can't bring the camera onto the network, so nothing answers.
        String wrongCam = serial("4a3e");
        int devices = DataCenter.getInstance().getDevices().size();
        QuickConfigResultActivity wrong = wifiCode("secret000");
        QrConfigServer.scan(wrongCam, "pid-wifi", shownCode(wrong));
        waitSeconds(5);
        assertEquals(devices, DataCenter.getInstance().getDevices().size());
        assertEquals(0, FunSDK.DevIsSearched(wrongCam, null));
        wrong.finish();
    }

    /** The quick set-up screen for HomeNet with the password typed, its QR code shown after its guide's Next. */
    static QuickConfigResultActivity wifiCode(String password) {
        RouteSettingActivity route = Robolectric.buildActivity(RouteSettingActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), RouteSettingActivity.class)).setup().get();
        CamSet.type(route.ssidEdit, "HomeNet");
        CamSet.type(route.wifiPasswordEdit, password);
        click(route, R.id.btn_route_set);
        QuickConfigResultActivity result = CamSet.open(QuickConfigResultActivity.class, next(route, QuickConfigResultActivity.class));
        CamSet.tap(result.qrCodeDlg.nextButton);
        return result;
    }
}
