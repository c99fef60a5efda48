/*
 * Drives the device list's cloud features end to end. A device is given cloud-video capabilities
 * through FunSDK and shown on the main screen. Its cloud button leads to the per-channel list and
 * on to playback, and its more-functions menu leads to the business transfer screen and its
 * confirm dialog. Helpers build unique serials, set the capabilities, lay the device list out so
 * rows exist, and read all text under a view. Each step taps a view, runs the main looper with
 * idle, then builds the next activity from the intent the previous one started.
 */
package com.sydevia.activity.cloud;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.ShareServer;
import com.lib.StructBytes;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.activity.cloud.view.CloudServerActivity;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.devset.support.CamSet;
import com.sydevia.dialog.ListFunctionDialog;
import com.sydevia.fragment.device.DeviceFragment;
import com.ui.controls.ListSelectItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.util.PermissionUtils;
import http.ApiRetrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.sydevia.devset.support.CamSet.tap;

/**
 * The cloud service of a device as the device list opens it: the cloud button lists the device's
 * channels with their cloud storage, and the more-functions menu's business transfer lists the
 * account's other devices with cloud video. The cloud (the SDK stand-in) holds each device's
 * cloud storage abilities.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudServiceTest {

    /**
     * Clears the privacy agreement after each test so the next one starts without it.
     */
    @After
    public void forgetConsent() {
        PermissionUtils.setPrivacyAgreed(ApplicationProvider.getApplicationContext(), false);
    }

    /**
     * Runs the main looper five times, so work posted by work that ran in an earlier round also
     * runs, up to five levels deep.
     */
    static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String serial(String prefix) {
        // Pads the clock's hex to twelve digits, or keeps its last twelve when longer: hex "1a2b"
        // gives eight zeros then "1a2b", so prefix "c1d1" makes a 16-character serial like the
        // fixed ones used in other tests, and each call differs as the clock moves on.
        String hex = Long.toHexString(System.nanoTime());
        return prefix + ("000000000000" + hex).substring(hex.length());
    }

    /** The device list's row of the device, bound by its adapter. */
    static View row(DeviceFragment devices, String sn) {
        // Finds the device's index in the fragment's list; the serial must be present, as the loop
        // stops only on a match.
        int pos = 0;
        while (!sn.equals(devices.mDeviceList.getDevice(pos).getSN())) {
            pos++;
        }
        ListView list = devices.mListView;
        // An exact full-screen measure and layout makes the ListView create its row views, which
        // getChildAt needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Children are counted from the first visible item, header views included, so the device
        // index is shifted by both.
        return list.getChildAt(list.getHeaderViewsCount() + pos - list.getFirstVisiblePosition());
    }

    /** A two-channel device with cloud video on its first channel, one channel at most. */
    static void cloudOnFirstChannel(String sn) {
        // Expiry in seconds thirty days from now for channel 0, then 0 for channel 1: with a clock
        // of 1,000,000 s it is "3592000_0". The underscore separates channels as in "true_false",
        // so only the first channel is enabled and the channel list shows two rows.
        String channels = (System.currentTimeMillis() / 1000 + 30 * 24 * 3600) + "_0";
        FunSDK.deviceCapability(sn, "xmc.service.support", true);
        FunSDK.deviceCapability(sn, "xmc.css.vid.support", true);
        FunSDK.deviceCapability(sn, "xmc.css.vid.normal", true);
        FunSDK.deviceCapability(sn, "xmc.css.vid.enable.channels", "true_false");
        FunSDK.deviceCapability(sn, "xmc.css.vid.expirationtime.channels", channels);
        FunSDK.deviceCapability(sn, "xmc.css.pic.expirationtime.channels", channels);
        // With the maximum at one, the single enabled channel already uses up the limit, which the
        // channel list reports.
        FunSDK.deviceCapability(sn, "xmc.css.maxchannel", 1);
    }

    @Test
    public void cloudButtonListsTheChannelsServiceAndPlaysBackTheActiveOne() {
        String nvr = serial("c1d1");
        cloudOnFirstChannel(nvr);
        MainActivity main = MainScreenTest.loginWithDevices(serial("cloud") + "@example.com", nvr, serial("c1d2"));
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);

        // Advancing the clock by a second before each tap spaces the taps apart in time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(row(devices, nvr).findViewById(R.id.btn_main_dev_list_cloud));
        idle();
        Intent toChannels = shadowOf(main).getNextStartedActivity();
        assertNotNull("the cloud button opens the channel list", toChannels);
        assertEquals(CloudServiceChannelListActivity.class.getName(), toChannels.getComponent().getClassName());
        // The button passes the enable string and the channel limit through as extras.
        assertEquals("true_false", toChannels.getStringExtra("video_enable"));
        assertEquals(1, toChannels.getIntExtra("max_channel", 0));

        CloudServiceChannelListActivity channels = Robolectric.buildActivity(CloudServiceChannelListActivity.class, toChannels).setup().get();
        idle();
        RecyclerView list = channels.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(FunSDK.TS("in_normal_use"), ((TextView) first.findViewById(R.id.tv_cloud_state)).getText().toString());
        assertEquals(FunSDK.TS("not_opened"), ((TextView) second.findViewById(R.id.tv_cloud_state)).getText().toString());
        // One channel in use of at most one: the limit is shown, and opening a second one is refused.
        assertEquals(View.VISIBLE, channels.maxText.getVisibility());
        assertEquals(FunSDK.TS("TR_CloudStorage_Has_Reached_The_Maximum") + " (1)", channels.maxText.getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(second.findViewById(R.id.bt_playback));
        assertEquals(FunSDK.TS("TR_CloudStorage_Has_Reached_The_Maximum") + " (1)", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(channels).getNextStartedActivity());

        // The channel in use plays back its cloud records.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(first.findViewById(R.id.bt_playback));
        Intent playback = shadowOf(channels).getNextStartedActivity();
        assertEquals(CloudPlayBackActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals(nvr, playback.getStringExtra("devId"));
        // Playback opens for this device on channel 0, the enabled one.
        assertEquals(0, playback.getIntExtra("chnId", -1));

        // Its business transfer finds no other device with cloud video: the list shows its empty image.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(row(devices, nvr).findViewById(R.id.btn_fun_more));
        idle();
        tap(devices.mListFunctionDialog.cloudTransferLayout);
        idle();
        CloudServerActivity transfer = Robolectric.buildActivity(CloudServerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        // The account's only other device has no cloud capability set, so the transfer list is
        // empty.
        assertEquals(View.VISIBLE, transfer.emptyView.getVisibility());
    }

    @Test
    public void businessTransferListsTheOtherDevicesWithCloudVideo() {
        String from = serial("c2d1");
        String to = serial("c2d2");
        cloudOnFirstChannel(from);
        // Wraps the app's HTTP client with ShareServer's routing before the screens make their
        // requests.
        ApiRetrofit.httpClient = ShareServer.route(ApiRetrofit.httpClient);
        // The target device gets only video support, which is enough for it to be listed as a
        // transfer target.
        FunSDK.deviceCapability(to, "xmc.css.vid.support", true);
        MainActivity main = MainScreenTest.loginWithDevices(serial("move") + "@example.com", from, to);
        // A third device of the account, with cloud video too.
        String third = serial("c2d3");
        FunSDK.deviceCapability(third, "xmc.css.vid.support", true);
        // Registers the third device with both the SDK and DataCenter after login, so the transfer
        // screen counts it without another login.
        SDBDeviceInfo porch = new SDBDeviceInfo();
        StructBytes.setText(porch.st_0_Devmac, third);
        StructBytes.setText(porch.st_1_Devname, "Porch");
        FunSDK.SysAddDevice(0, StructBytes.toBytes(porch), "", "", 0);
        DataCenter.getInstance().addDevice(porch);
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);

        // The row's more button opens the functions menu; its business transfer opens the transfer screen.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(row(devices, from).findViewById(R.id.btn_fun_more));
        idle();
        ListFunctionDialog menu = devices.mListFunctionDialog;
        // The menu is a fragment dialog; it must be added before its views are tapped.
        assertTrue(menu.isAdded());
        tap(menu.cloudTransferLayout);
        idle();
        Intent toTransfer = shadowOf(main).getNextStartedActivity();
        assertNotNull(toTransfer);
        assertEquals(CloudServerActivity.class.getName(), toTransfer.getComponent().getClassName());
        assertEquals(from, toTransfer.getStringExtra("devId"));

        CloudServerActivity transfer = Robolectric.buildActivity(CloudServerActivity.class, toTransfer).setup().get();
        idle();
        assertEquals(View.GONE, transfer.emptyView.getVisibility());
        RecyclerView list = transfer.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Two rows: the target device and the third device; the source device itself is left out.
        assertEquals("only the other devices, which have cloud video", 2, list.getAdapter().getItemCount());
        ListSelectItem item = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lis_cloud_business_transfer_dev_info);
        assertEquals("Garage", item.getTitleView().getText().toString());

        // Choosing it asks to confirm the transfer from the one device to the other.
        tap(item);
        idle();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The tip's format takes the source serial, then the target serial twice.
        String text = String.format(FunSDK.TS("TR_Business_Transfer_Tips"), from, to, to);
        assertTrue(viewsText(confirm.getWindow().getDecorView()).contains(text));

        // Confirmed, the cloud finds the cloud service in use on the one device: the transfer succeeds.
        CamSet.tap(confirm.findViewById(R.id.rl_dialog_positive));
        String done = FunSDK.TS("Business_Transfer_s");
        // The success text comes in a later dialog, so the looper runs until the latest dialog
        // shows it.
        CamSet.idleUntil(() -> viewsText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(done));
        assertTrue(viewsText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(done));
    }

    /**
     * Collects the text of every TextView under the view, depth first, one per line, so dialogs
     * can be searched by their text without knowing their layout ids.
     */
    static String viewsText(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(viewsText(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}
