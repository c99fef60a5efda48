package com.sydevia.devset;

import android.app.Application;
import android.net.wifi.ScanResult;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.activity.adddevice.QuickConfigResultActivity;
import com.sydevia.devset.support.CamSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.util.AccountInfo;

import static com.sydevia.activity.adddevice.QuickConfigTest.phoneOnWifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A camera's Wi-Fi settings row (shown by the hidden-items taps for a camera that switches its Wi-Fi):
 * the 2.4 GHz networks around are listed, and the chosen one with its password goes on to the quick
 * set-up screen, which sends it to this camera: the camera joins it when the password is the network's.
 */
@RunWith(RobolectricTestRunner.class)
public class DevWirelessNetworkTest {

    @Test
    public void chosenNetworkWithItsPasswordIsSavedAndAWrongOneIsNot() {
        Application app = ApplicationProvider.getApplicationContext();
        phoneOnWifi(app, "HomeNet");
        FunSDK.wifiNetwork("OfficeNet", "office2024");
        shadowOf(AccountInfo.getInstance(app).wifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("OfficeNet", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -55, 2437),
                ShadowScanResult.newInstance("Fast5G", "00:11:22:33:44:66", "[WPA2-PSK-CCMP]", -40, 5180)));
        String sn = CamSet.addDevice();
        CamSet.devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":"
                + "{\"NetServerFunction\":{\"WifiModeSwitch\":true}}}", -1);

        DevSettingActivity menu = CamSet.open(DevSettingActivity.class);
        CamSet.tapBackground(menu);
        CamSet.tap(menu.findViewById(R.id.net_work_setting));
        DevWirelessNetWorkSettingActivity wireless = CamSet.next(menu, DevWirelessNetWorkSettingActivity.class);
        CamSet.idleUntil(() -> wireless.wifiAdapter.getItemCount() > 0);
        // The 5 GHz network is left out.
        assertEquals(1, wireless.wifiAdapter.getItemCount());

        // Nothing chosen yet: the user is asked to choose a network.
        CamSet.tap(wireless.findViewById(R.id.btn_route_set));
        assertEquals(FunSDK.TS("Choose_router_network"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_tip)).getText().toString());
        assertNull(shadowOf(wireless).peekNextStartedActivity());

        RecyclerView list = wireless.findViewById(R.id.wifi_list);
        CamSet.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_wifi));
        assertEquals("OfficeNet", wireless.wifiNameText.getText().toString());

        // A wrong password: the camera can't join, nothing is saved and the screen keeps searching.
        CamSet.type(wireless.wifiPasswordEdit, "office2023");
        CamSet.tap(wireless.findViewById(R.id.btn_route_set));
        QuickConfigResultActivity wrong = CamSet.nextForResult(wireless, QuickConfigResultActivity.class);
        assertEquals(DevWirelessNetWorkSettingActivity.class.getSimpleName(), wrong.fromActivity);
        assertEquals(sn, wrong.expectedSn);
        assertFalse(wrong.isFinishing());
        assertFalse(FunSDK.TS("Save_Success").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("the camera stays off the network", 0, FunSDK.DevIsSearched(sn, null));
        wrong.finish();

        CamSet.type(wireless.wifiPasswordEdit, "office2024");
        CamSet.tap(wireless.findViewById(R.id.btn_route_set));
        QuickConfigResultActivity right = CamSet.nextForResult(wireless, QuickConfigResultActivity.class);
        assertEquals("OfficeNet", right.wifiName);
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertEquals("this camera, not another, joins the network", 1, FunSDK.DevIsSearched(sn, null));
        CamSet.returnResult(wireless, right);
        assertTrue(wireless.isFinishing());
    }
}
