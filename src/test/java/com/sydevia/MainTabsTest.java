/*
 * Tests the Square tab and the device list's left title button, both from a logged-in
 * MainActivity. showSquare taps the tab and finds its fragment. The first test opens each row's
 * settings and checks that Square plays that device with an open stream. It then presses back,
 * logs out, and logs in as another account. The second test routes the password screen's HTTP
 * client through VerifyCodeServer and follows the add screen into the scan screen. It returns a
 * label code for the device and reads the toast naming the account.
 */
package com.sydevia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.VerifyCodeServer;
import com.sydevia.activity.adddevice.GoogleScanQRCodeActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.activity.retrievepassword.view.RetrievePasswordActivity;
import com.sydevia.devset.support.CamSet;
import com.sydevia.devset.support.Consent;
import com.sydevia.fragment.SquareLiveFragment;
import com.sydevia.fragment.device.DeviceFragment;
import com.ui.controls.XTitleBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.MainScreenTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's Square tab and the device list's scan icon. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Rule
    public final Consent consent = Consent.inTest();

    /** The Square tab as the user opens it; the fragment it plays in. */
    static SquareLiveFragment showSquare(MainActivity main) {
        CamSet.tap(main.findViewById(R.id.tab_square));
        // Runs the tab switch before the fragment is looked up.
        idle();
        // find returns null when no Square fragment is among the activity's fragments.
        return (SquareLiveFragment) MainScreenTest.find(main.getSupportFragmentManager().getFragments(), SquareLiveFragment.class);
    }

    @Test
    public void squareTabPlaysTheListsCurrentDeviceAndBackTurnsToPortrait() {
        MainActivity main = MainScreenTest.loginWithDevices("square1@example.com", "f1b2c3d4e5f60001", "f191b4988f7cae20");
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // The device whose settings were opened last is the list's current device: the tab plays it as it is when shown.
        for (int row = 0; row < 2; row++) {
            // Goes back to the device tab before each row, since Square was left showing at the
            // end of the previous round.
            CamSet.tap(main.findViewById(R.id.tab_device));
            // CamSet.waitOutClickChecks runs before each row's tap, as between list touches
            // elsewhere.
            CamSet.waitOutClickChecks();
            CamSet.tap(MainScreenTest.shownRow(devices.mListView, row).findViewById(R.id.dev_set));
            idle();
            // showSquare runs anew each round, so it reads the device that is current at that
            // moment.
            assertEquals(devices.mDeviceList.getDevice(row).getSN(), showSquare(main).deviceId);
        }
        SquareLiveFragment square = showSquare(main);
        assertEquals(square.deviceId, square.livePlayer.getPlayInfo().devId);
        // A nonzero play handle is taken as an open stream.
        assertTrue("its stream is open", square.livePlayer.getPlayInfo().playHandle != 0);

        CamSet.tap(((XTitleBar) square.rootView.findViewById(R.id.title_layout)).getLeftBtn());
        // The back button asks for portrait and tells the page to go back through its script.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertEquals("javascript:AppVideo.goBack()", shadowOf(square.webView).getLastLoadedUrl());

        // Logged out, and in as another user with no device opened yet: the tab plays that user's first device.
        CamSet.tap(main.findViewById(R.id.tab_mine));
        idle();
        CamSet.tap(main.findViewById(R.id.logout_account));
        idle();
        // The second login opens its own MainActivity, named other.
        MainActivity other = MainScreenTest.loginWithDevices("square2@example.com", "f1b2c3d4e5f60004", "f17c9abbbc4becb2");
        String first = ((DeviceFragment) other.getSupportFragmentManager().findFragmentById(R.id.main_content)).mDeviceList.getDevice(0).getSN();
        // No settings have been opened under this account, so Square plays its first device.
        assertEquals(first, showSquare(other).deviceId);
    }

    @Test
    public void scanIconScansALabelCodeWhichTheCloudSendsTheOwnerACodeFor() {
        // Routed before the flow starts, so the code request reaches VerifyCodeServer.
        RetrievePasswordActivity.httpClient = VerifyCodeServer.route(RetrievePasswordActivity.httpClient);
        String account = "scan1@example.com";
        String sn = "f1b2c3d4e5f60003";
        MainActivity main = MainScreenTest.loginWithDevices(account, sn);
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        CamSet.waitOutClickChecks();
        CamSet.tap(devices.mTitleBar.getLeftBtn());
        // The add screen is started for a result.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SnAddDevActivity.class.getName(), started.intent.getComponent().getClassName());
        // The scan icon passes 7 as Add_Dev_Type.
        assertEquals(7, started.intent.getIntExtra("Add_Dev_Type", 0));

        // The scan screen opens at once; it reads the device's label code.
        SnAddDevActivity add = CamSet.open(SnAddDevActivity.class, started.intent);
        ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(GoogleScanQRCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Clears earlier toasts, so the latest one comes from this scan.
        ShadowToast.reset();
        shadowOf(add).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("Scan_QrCode_Result", VerifyCodeServer.label(sn)));
        // The add screen finishes once the scanned code has been handled.
        CamSet.idleUntil(add::isFinishing);
        // The toast joins the translated RegCode_Send_To text and the account with one space.
        assertEquals(FunSDK.TS("RegCode_Send_To") + " " + account, ShadowToast.getTextOfLatestToast());
    }
}
