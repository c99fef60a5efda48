/*
 * Builds a recorder from raw device-info bytes and canned configs, then goes through its settings,
 * the pairing guide and the pairing screen. row and state read channel rows from the screens'
 * lists. The config's channel states show as strings: Conneted as TR_Online and NoConfig as
 * TR_No_Config. Each screen is built from the intent the previous one started, found with next.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.StructBytes;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.devset.support.CamSet;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingActivity;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.sydevia.dialog.EditTextDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.sydevia.activity.adddevice.QuickConfigTest.click;
import static com.sydevia.activity.adddevice.QuickConfigTest.idle;
import static com.sydevia.activity.adddevice.QuickConfigTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pairing a wireless camera with a recorder: the recorder's free channel in its settings opens the
 * pairing guide, the pairing screen switches pairing on, the camera joins the free channel, shows
 * online in the recorder's channels and takes the name the user gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class WirelessPairingTest {

    /**
     * Written into the device info's type field for the recorder.
     */
    static final int BASE_STATION = 305201155;

    static View row(RecyclerView list, int position) {
        // A RecyclerView creates view holders only during layout, so the list is measured and laid
        // out first, 1080 wide and up to 4000 tall. The assertion names any row that still has no
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is shown", holder);
        return holder.itemView;
    }

    static String state(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_chn_state)).getText().toString();
    }

    @Test
    public void cameraPairedToTheRecorderShowsInItsChannels() {
        // The serial is 9a1e followed by the last twelve hex digits of nanoTime, zero-padded. For
        // example, stamp 1a2b3c gives 0000001a2b3c and serial 9a1e0000001a2b3c, so each run gets
        // its own sixteen-character serial.
        String stamp = Long.toHexString(System.nanoTime());
        String sn = "9a1e" + ("000000000000" + stamp).substring(stamp.length());
        // A recorder with a camera on channel 0 and channel 1 free; it can pair cameras from the app.
        SDBDeviceInfo info = new SDBDeviceInfo();
        // The struct is turned into bytes once, and the same bytes go to the SDK and to
        // DataCenter.
        StructBytes.setText(info.st_0_Devmac, sn);
        StructBytes.setText(info.st_1_Devname, "Recorder");
        StructBytes.setText(info.st_4_loginName, "admin");
        info.st_7_nType = BASE_STATION;
        byte[] bytes = StructBytes.toBytes(info);
        FunSDK.SysAddDevice(0, bytes, "", "", 0);
        // Configs for this serial: app pairing is supported, there are two channel titles, channel
        // 0 is connected and channel 1 is not set up.
        CamSet.devConfig(sn, "SystemFunction",
                "{\"SystemFunction\":{\"OtherFunction\":{\"SupportAPPCtrlWifiNVRPairIPC\":true}}}", -1);
        CamSet.devConfig(sn, "ChannelTitle", "{\"ChannelTitle\":[\"Gate\",\"CAM02\"]}", -1);
        CamSet.devConfig(sn, "NetWork.ChnStatus",
                "{\"NetWork.ChnStatus\":[{\"Status\":\"Conneted\"},{\"Status\":\"NoConfig\"}]}", -1);
        DataCenter.getInstance().replaceDevicesFromBytes(bytes);
        // The settings screen is opened without extras; before that, the recorder is marked online
        // and made the current device.
        DataCenter.getInstance().getDeviceByMac(sn).isOnline = true;
        DataCenter.getInstance().setCurrentDeviceId(sn);

        WbsDevSettingActivity settings = Robolectric.buildActivity(WbsDevSettingActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), WbsDevSettingActivity.class)).setup().get();
        idle();
        assertEquals(2, settings.channelAdapter.getItemCount());
        assertEquals(FunSDK.TS("TR_Online"), state(settings.channelRecycler, 0));
        assertEquals(FunSDK.TS("TR_No_Config"), state(settings.channelRecycler, 1));
        // The channel list item, then the free channel's row, opens the pairing guide.
        CamSet.tap(settings.channelListItem);
        CamSet.tap(row(settings.channelRecycler, 1));

        WirelessPairingGuideActivity guide = Robolectric.buildActivity(WirelessPairingGuideActivity.class,
                next(settings, WirelessPairingGuideActivity.class)).setup().get();
        idle();
        // After the second next the base-station trigger section is visible, and the third next
        // starts the pairing screen.
        click(guide, R.id.btn_next);
        click(guide, R.id.btn_next);
        assertEquals(View.VISIBLE, guide.rlTriggerBaseStationConfig.getVisibility());
        click(guide, R.id.btn_next);

        Intent toPairing = next(guide, WirelessPairingActivity.class);
        assertEquals(sn, toPairing.getStringExtra("devId"));
        WirelessPairingActivity pairing = Robolectric.buildActivity(WirelessPairingActivity.class, toPairing)
                .setup().get();
        idle();
        assertEquals(2, pairing.adapter.getItemCount());
        assertEquals(FunSDK.TS("TR_No_Config"), state(pairing.rvChnList, 1));
        // The button already reads stop pairing, so pairing is on as soon as the screen opens.
        assertEquals(FunSDK.TS("TR_Stop_Pairing"), pairing.btnConfig.getText().toString());

        // The camera's pairing button was pressed: it joins within seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        idle();
        assertEquals(FunSDK.TS("TR_Online"), state(pairing.rvChnList, 1));
        // Once channel 1 is online, the pairing screen offers the name dialog, found by its
        // fragment tag.
        EditTextDialog nameDialog = (EditTextDialog) pairing.getSupportFragmentManager()
                .findFragmentByTag("onShowEditDialog");
        assertNotNull("the new camera is offered a name", nameDialog);
        CamSet.type(nameDialog.editText, "Porch");
        CamSet.tap(nameDialog.confirmButton);
        idle();

        // The name is stored on channel 1 of the device in DataCenter and also shown in the row's
        // name field.
        assertEquals("Porch", DataCenter.getInstance().getDeviceByMac(sn).getChnInfo(1).getChannelName());
        assertEquals("Porch", ((TextView) row(pairing.rvChnList, 1).findViewById(R.id.tv_chn_name)).getText().toString());
    }
}
