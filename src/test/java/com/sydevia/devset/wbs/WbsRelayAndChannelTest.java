/*
 * Covers the base station's relay mode, a channel's settings and the wireless channel choice. Each
 * test adds a station through WbsAdvanceTest.addStation, which gives it two channel titles, "Gate"
 * and "Garden", and then opens the settings screen. It walks the screens by building each one from
 * the intent the previous one started. Changes are saved to the station's configs and then checked
 * on a second screen built from the same intent. openSettings and row are shared with
 * ChannelAboutTest. The @After step puts back the channel, login and privacy state that single
 * tests change.
 */
package com.sydevia.devset.wbs;

import com.sydevia.devset.support.CamSet;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;
import com.sydevia.devset.wbs.advance.view.WbsAdvanceSettingActivity;
import com.sydevia.devset.wbs.channelset.view.WbsChannelSettingActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.devset.wbs.wirelesschnmanager.view.WirelessChnManagerActivity;
import com.sydevia.dialog.EditTextDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.wbs.WbsAdvanceTest.addStation;
import static com.sydevia.devset.wbs.WbsAdvanceTest.set;
import static com.sydevia.devset.wbs.WbsSettingsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The base station's relay mode and a channel's settings (from its settings) and its wireless channel
 * (from the advanced settings): what the station holds is shown, and a change saved reads back on
 * reopening.
 */
@RunWith(RobolectricTestRunner.class)
public class WbsRelayAndChannelTest {

    /** A channel's screens leave its number as the current channel: later screens start from channel 0 again. */
    @After
    public void backToFirstChannel() {
        DataCenter.getInstance().setCurrentChannel(0);
        DataCenter.getInstance().setLoginState(0);
        // The alarm-rule test sets the login type to 1 so that a channel's abilities are asked
        // for; this puts it back to 0.
        DataCenter.getInstance().setLastLoginType(0);
        // The upgrade test marks the privacy dialog as agreed; clearing it means later tests start
        // as a new user.
        app.util.PermissionUtils.setPrivacyAgreed(ApplicationProvider.getApplicationContext(), false);
    }

    /**
     * Builds the settings of the current device, which is the station that addStation made
     * current.
     */
    static WbsDevSettingActivity openSettings() {
        WbsDevSettingActivity set = Robolectric.buildActivity(WbsDevSettingActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), WbsDevSettingActivity.class)).setup().get();
        idle();
        return set;
    }

    /**
     * RecyclerView only creates view holders for rows it has laid out. The list is therefore
     * measured at 1080 px wide and up to 8000 px tall and then laid out, so the holder for the
     * given position exists. A row that falls below 8000 px still has no holder, and the assertion
     * then fails.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 8000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    @Test
    public void relayModeChosenReadsBackOnReopen() {
        String sn = "c3d4e5f607180101";
        // The relay row is shown only for this ability, spelled as the station's ability list
        // spells it.
        addStation(sn, "SupprotBaseStationModeChange");
        set(sn, "WIFINVR.BaseStationMode", "{\"BaseStaMode\":1}");
        WbsDevSettingActivity settings = openSettings();
        // The relay row has to be visible, because tap rejects a view a user can't see.
        assertEquals(View.VISIBLE, settings.relayModeItem.getVisibility());
        CamSet.tap(settings.relayModeItem);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(RelayModeSwitchActivity.class.getName(), next.getComponent().getClassName());

        RelayModeSwitchActivity relay = Robolectric.buildActivity(RelayModeSwitchActivity.class, next).setup().get();
        idle();
        // A held BaseStaMode of 1 shows the base-station choice as checked.
        assertTrue(relay.baseStationModeCheckBox.isChecked());
        assertFalse(relay.relayModeCheckBox.isChecked());
        // Tapping the relay icon saves at once, with no separate save button, as the toast check
        // below shows.
        CamSet.tap(relay.relayModeIcon);
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());

        RelayModeSwitchActivity again = Robolectric.buildActivity(RelayModeSwitchActivity.class, next).setup().get();
        idle();
        assertTrue(again.relayModeCheckBox.isChecked());
        assertFalse(again.baseStationModeCheckBox.isChecked());
        // After the relay choice is saved, the mode the station holds reads 3.
        assertEquals(3, again.baseStationMode.getBaseStaMode());
    }

    @Test
    public void wirelessChannelChosenReadsBackOnReopen() {
        String sn = "c3d4e5f607180102";
        addStation(sn, "SupportWifiHotSpot");
        set(sn, "NetWork.WirelessChannel", "{\"Area\":1,\"Channel\":6,\"AutoChannel\":false}");
        WbsDevSettingActivity settings = openSettings();
        CamSet.tap(settings.findViewById(R.id.lsi_advance_set));
        WbsAdvanceSettingActivity advanced = Robolectric.buildActivity(WbsAdvanceSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        idle();
        // With AutoChannel false, the advanced settings row shows the manual label.
        assertEquals(FunSDK.TS("TR_Manual"), advanced.wirelessChnItem.getRightText());
        CamSet.tap(advanced.wirelessChnItem);
        Intent next = shadowOf(advanced).getNextStartedActivity();
        assertEquals(WirelessChnManagerActivity.class.getName(), next.getComponent().getClassName());

        WirelessChnManagerActivity manager = Robolectric.buildActivity(WirelessChnManagerActivity.class, next).setup().get();
        idle();
        // The channel, region and auto switch are all read from the one NetWork.WirelessChannel
        // config.
        assertEquals("6", manager.chnItem.getRightText());
        assertEquals("ETSI", manager.areaItem.getRightText());
        assertEquals(0, manager.autoChnItem.getSwitchState());
        // The region allows channels 1..13.
        assertEquals(13, manager.chnSpinner.adapter.getItemCount());
        CamSet.tap(manager.chnItem);
        // Rows are counted from 0 and channels from 1, so row 8 is channel 9. This is why the row
        // reads "9" after the tap.
        CamSet.tap(row(manager.chnSpinner.recyclerView, 8).findViewById(R.id.list_select_item));
        idle();
        assertEquals("9", manager.chnItem.getRightText());
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());

        WirelessChnManagerActivity again = Robolectric.buildActivity(WirelessChnManagerActivity.class, next).setup().get();
        idle();
        assertEquals("9", again.chnItem.getRightText());
        assertEquals("ETSI", again.areaItem.getRightText());
    }

    @Test
    public void channelRenamedReadsBackOnReopen() {
        String sn = "c3d4e5f607180103";
        // No abilities are given; the two channel titles come from addStation.
        addStation(sn);
        WbsDevSettingActivity settings = openSettings();
        // One row is shown for each of the two titles the station holds.
        assertEquals(2, settings.channelAdapter.getItemCount());
        // The second channel, "Garden", is connected: its row opens its settings.
        CamSet.tap(settings.channelListItem);
        CamSet.tap(row(settings.channelRecycler, 1));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(WbsChannelSettingActivity.class.getName(), next.getComponent().getClassName());

        WbsChannelSettingActivity channel = Robolectric.buildActivity(WbsChannelSettingActivity.class, next).setup().get();
        idle();
        assertEquals("Garden", channel.channelNameItem.getRightText());
        CamSet.tap(channel.channelNameItem);
        idle();
        // The name dialog is a fragment found by the tag the screen shows it under. A null result
        // means the tap did not open it.
        EditTextDialog dialog = (EditTextDialog) channel.getSupportFragmentManager().findFragmentByTag("onShowEditDialog");
        assertNotNull("the name dialog opens", dialog);
        CamSet.type(dialog.editText, "Porch");
        CamSet.tap(dialog.confirmButton);
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        // The saved name is also put on channel 1 in DataCenter, not only in the station's config.
        assertEquals("Porch", DataCenter.getInstance().getDeviceByMac(sn).getChnInfo(1).getChannelName());

        WbsChannelSettingActivity again = Robolectric.buildActivity(WbsChannelSettingActivity.class, next).setup().get();
        idle();
        assertEquals("Porch", again.channelNameItem.getRightText());
    }

    @Test
    public void channelOpensWhenTheStationHoldsFewerTitles() {
        String sn = "c3d4e5f607180105";
        addStation(sn);
        WbsDevSettingActivity settings = openSettings();
        CamSet.tap(settings.channelListItem);
        CamSet.tap(row(settings.channelRecycler, 1));
        Intent next = shadowOf(settings).getNextStartedActivity();
        // The station's title list now names only its first channel.
        set(sn, "ChannelTitle", "[\"Gate\"]");

        WbsChannelSettingActivity channel = Robolectric.buildActivity(WbsChannelSettingActivity.class, next).setup().get();
        idle();
        // The second channel has no title to show, and does not borrow the first one's.
        assertEquals("", channel.channelNameItem.getRightText());
    }

    @Test
    public void channelAlarmRuleReadsTheChosenChannel() {
        String sn = "c3d4e5f607180106";
        // ChannelHumanRuleLimit is set below only for index 1. The line row can therefore be
        // visible only if the rule screen reads the chosen channel and not channel 0.
        addStation(sn);
        // The channel's abilities are asked for a user logged in with an account.
        DataCenter.getInstance().setLastLoginType(1);
        set(sn, "ChannelSystemFunction", "{\"SupportPeaInHumanPed\":[true,true]}");
        set(sn, "Detect.HumanDetection", "{\"Enable\":true,\"PedRules\":[{\"Enable\":false,\"RuleType\":0}]}");
        // Only the second channel's camera can draw a line.
        set(sn, "ChannelHumanRuleLimit.[1]", "{\"ShowTrack\":true,\"SupportLine\":true,\"SupportArea\":true}");
        WbsDevSettingActivity settings = openSettings();
        CamSet.tap(settings.channelListItem);
        CamSet.tap(row(settings.channelRecycler, 1));
        WbsChannelSettingActivity channel = Robolectric.buildActivity(WbsChannelSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        idle();
        CamSet.tap(channel.dyncAlarmItem);
        IntelligentVigilanceActivity rule = Robolectric.buildActivity(IntelligentVigilanceActivity.class,
                shadowOf(channel).getNextStartedActivity()).setup().get();
        idle();
        // The line row is visible only because channel 1's limits allow a line.
        assertEquals(View.VISIBLE, rule.lineItem.getVisibility());
    }

    @Test
    public void updatePromptsRightButtonStartsTheUpgrade() {
        // The user accepted the privacy dialog earlier: the app has its folders (the upgrade clears one).
        app.util.PermissionUtils.setPrivacyAgreed(ApplicationProvider.getApplicationContext(), true);
        // The station and configs are added after the app is set up, since the upgrade clears one
        // of the folders it creates.
        com.mobile.main.MyApplication.getInstance().initializeApp();
        String sn = "c3d4e5f607180104";
        addStation(sn);
        // The camera on the channel runs V5.00.R02; the cloud holds V5.00.R03 for it.
        set(sn, "CameraVersionInfo", "{\"SerialNo\":\"a1b2c3d4e5f60104\",\"HardWare\":\"IPC-R1\",\"SoftWareVersion\":\"V5.00.R02\"}");
        // The newer release is registered for the serial that the channel's camera reports, so the
        // channel screen finds an upgrade.
        com.lib.FunSDK.firmwareRelease("a1b2c3d4e5f60104", "V5.00.R03", "ipc.bin", "fixes", 0);
        WbsDevSettingActivity settings = openSettings();
        CamSet.tap(settings.channelListItem);
        CamSet.tap(row(settings.channelRecycler, 1));
        android.content.Intent toChannel = shadowOf(settings).getNextStartedActivity();
        WbsChannelSettingActivity channel = Robolectric.buildActivity(WbsChannelSettingActivity.class, toChannel).setup().get();
        idle();
        // The camera's version is older than the release, so the channel is not up to date.
        assertFalse(channel.upToDate);
        CamSet.tap(channel.findViewById(R.id.lsi_update_ipc));
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView now = prompt.findViewById(R.id.right_btn);
        assertEquals(com.lib.FunSDK.TS("click_now"), now.getText().toString());
        CamSet.tap(now);
        idle();
        // The right button closes the prompt and opens the upgrade dialog, rather than only
        // dismissing.
        assertFalse(prompt.isShowing());
        assertTrue(channel.upgradeDialog.isDialogShowing());

        // Reopened, the channel's camera runs the new version and is up to date.
        WbsChannelSettingActivity again = Robolectric.buildActivity(WbsChannelSettingActivity.class, toChannel).setup().get();
        idle();
        // A new screen from the same intent reads the camera's version again, which now matches
        // the release.
        assertTrue(again.upToDate);
    }
}
