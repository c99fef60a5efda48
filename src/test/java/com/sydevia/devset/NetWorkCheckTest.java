/*
 * Drives the device network check from the settings menu through the advanced settings screen. The
 * device is seeded with the name-server addresses shown and given state 2 in the data center, and
 * the check is then expected to report a DNS error and offer the DNS setting. Picking the first
 * name server in that dialog writes it to the device. The same check then runs again: its result
 * turns to success and the DNS link is hidden.
 */
package com.sydevia.devset;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.support.CamSet.tap;
import static com.sydevia.devset.support.CamSet.tapBackground;
import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.later;
import static com.sydevia.devset.support.CamSet.next;
import static com.sydevia.devset.support.CamSet.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The device's network check, opened from its advanced settings. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkCheckTest {

    @Test
    public void checkFindsNoNameServerAndPassesOnceOneIsChosen() {
        String sn = addDevice();
        devConfig(sn, "NetWork.NetDNS", "{\"Name\":\"NetWork.NetDNS\",\"NetWork.NetDNS\":{\"Address\":\"0x00000000\",\"SpareAddress\":\"0x00000000\"}}", -1);
        // The device list found the device connected in state 2.
        DataCenter.getInstance().setDeviceStateInt(sn, 2);
        DevSettingActivity menu = open(DevSettingActivity.class);
        tapBackground(menu);
        tap(menu.findViewById(R.id.advanced_set));
        DevAdvancedSettingActivity advanced = next(menu, DevAdvancedSettingActivity.class);
        View item = advanced.findViewById(R.id.lis_net_check);
        // The network check row is expected to be visible for this device before it is tapped.
        assertEquals(View.VISIBLE, item.getVisibility());
        later();
        tap(item);
        NetWorkCheckActivity check = next(advanced, NetWorkCheckActivity.class);

        tap(check.findViewById(R.id.clCheck));
        idle();
        TextView result = check.findViewById(R.id.tvNetResult);
        assertEquals(FunSDK.TS("TR_CLOUD_DEVICE_DNS_ERROR"), result.getText().toString());
        View setDns = check.findViewById(R.id.tvSettingDNS);
        assertEquals(View.VISIBLE, setDns.getVisibility());

        tap(setDns);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        // A RecyclerView creates view holders only during layout, and the dialog's list is never
        // laid out here. Measuring and laying it out at a fixed 1080 by 2000 lets position 0
        // return a holder instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        // The first name server offered in the list is chosen.
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        idle();
        // The set-success toast shows the name server was written to the device before the result
        // text is checked.
        assertEquals(FunSDK.TS("TR_Set_Success"), ShadowToast.getTextOfLatestToast());
        // The check runs again with the name server set on the device.
        assertEquals(FunSDK.TS("TR_CLOUD_DEVICE_NET_SUCCESS"), result.getText().toString());
        // Once the check passes, the link to set a name server is gone, not just invisible.
        assertEquals(View.GONE, setDns.getVisibility());
    }
}
