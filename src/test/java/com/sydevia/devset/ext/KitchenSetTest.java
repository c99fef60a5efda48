/*
 * Checks the kitchen sync switch of SunshineKitchenSetActivity, opened with the device serial
 * under "devId". The device's NetWork.SPVMN config is seeded with sync off and a set of server
 * fields, which the first screen shows. Tapping the row's switch saves at once and shows the sync
 * toast. A second screen opened for the same serial reads the switch on and the server address
 * unchanged.
 */
package com.sydevia.devset.ext;

import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.devset.ext.aliele.view.SunshineKitchenSetActivity;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.support.CamSet.tap;
import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The kitchen sync set (NetWork.SPVMN), started as the settings menu starts it: with the device's serial. */
@RunWith(RobolectricTestRunner.class)
public class KitchenSetTest {

    /**
     * Both openings go through here, so the second screen loads the config from the device afresh
     * rather than from the first screen.
     */
    private static SunshineKitchenSetActivity openFor(String sn) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SunshineKitchenSetActivity.class);
        intent.putExtra("devId", sn);
        return open(SunshineKitchenSetActivity.class, intent);
    }

    @Test
    public void syncSwitchedOnIsSavedOnTheDevice() {
        String sn = addDevice();
        // bCsEnable starts false. szCsIP and sCsPort are the values the first screen shows at 543
        // and 544.
        devConfig(sn, "NetWork.SPVMN", "{\"Name\":\"NetWork.SPVMN\",\"NetWork.SPVMN\":{\"bCsEnable\":false,"
                + "\"szCsIP\":\"sip.kitchen.example\",\"sCsPort\":5061,\"szServerNo\":\"34020000002000000001\","
                + "\"szServerDn\":\"3402000000\",\"szDeviceNO\":\"34020000001320000001\",\"szConnPass\":\"12345678\","
                + "\"sUdpPort\":5060,\"Camreaid\":[\"34020000001320000001\"]}}", -1);
        SunshineKitchenSetActivity screen = openFor(sn);
        ListSelectItem ip = screen.findViewById(R.id.lis_sip_server_ip);
        assertEquals("sip.kitchen.example", ip.getRightText());
        assertEquals("5061", ((ListSelectItem) screen.findViewById(R.id.lis_sip_server_port)).getRightText());
        // The test row's tip has to contain the device serial.
        assertTrue(((ListSelectItem) screen.findViewById(R.id.lis_gb28181_test)).getTip().contains(sn));
        assertFalse(screen.kitchenPresenter.gb28181Config.isBCsEnable());

        // The user taps the switch at the row's right.
        tap(screen.kitchenSwitchItem.rightImage);
        // No save button is tapped: the switch tap alone sends the config, and idle lets the reply
        // post the toast.
        idle();
        assertEquals(FunSDK.TS("TR_Synchronous_Data_S"), ShadowToast.getTextOfLatestToast());

        SunshineKitchenSetActivity again = openFor(sn);
        assertTrue(again.kitchenPresenter.gb28181Config.isBCsEnable());
        // The server address survives the save, so saving the flag left the other seeded fields in
        // place.
        assertEquals("sip.kitchen.example", ((ListSelectItem) again.findViewById(R.id.lis_sip_server_ip)).getRightText());
    }
}
