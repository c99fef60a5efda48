/*
 * These tests open the camera settings screens with an empty intent, relying on the device that
 * the @Before method registers with FunSDK and marks as current in DataCenter. The local idle and
 * open helpers stand in for the CamSet ones, though the factory reset test also adds a second
 * device through CamSet. The tests cover which menu rows show, the motion alarm switch, formatting
 * a card, and a factory reset that brings changed settings back to their defaults.
 */
package com.sydevia.devset;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.StructBytes;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.devset.alarm.view.DevVideoAlarmSetActivity;
import com.sydevia.devset.support.CamSet;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.support.CamSet.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Camera settings screens opened as the device list opens them: the device is the current one in
 * DataCenter (its list filled from the SDK's device-list bytes, as the login reply does) and the
 * screens ask the SDK stand-in for its configs.
 */
@RunWith(RobolectricTestRunner.class)
public class DevSettingsTest {

    /**
     * This is the fixed serial of the device added before each test; the menu's getDevId is
     * expected to return it.
     */
    private static final String SN = "a1b2c3d4e5f60718";

    @Before
    public void addDevice() {
        // The same bytes feed both FunSDK.SysAddDevice and DataCenter, so the SDK and the device
        // list agree on the serial, name and login name.
        SDBDeviceInfo info = new SDBDeviceInfo();
        StructBytes.setText(info.st_0_Devmac, SN);
        StructBytes.setText(info.st_1_Devname, "Garden");
        StructBytes.setText(info.st_4_loginName, "admin");
        byte[] bytes = StructBytes.toBytes(info);
        FunSDK.SysAddDevice(0, bytes, "", "", 0);
        DataCenter.getInstance().replaceDevicesFromBytes(bytes);
        // Screens opened with an empty intent find the device through this current id.
        DataCenter.getInstance().setCurrentDeviceId(SN);
        idle();
    }

    /**
     * The main looper is run five times so that callbacks posted during earlier passes also run
     * before a test asserts.
     */
    private static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * setup takes the activity through create, start and resume; the intent carries nothing,
     * because the device comes from DataCenter.
     */
    private static <T extends Activity> T open(Class<T> cls) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, new Intent()).setup();
        idle();
        return controller.get();
    }

    @Test
    public void settingsMenuShowsItsItemsAndOpensTheBasicSettings() {
        DevSettingActivity activity = open(DevSettingActivity.class);

        assertFalse(activity.isFinishing());
        assertEquals(SN, activity.getDevId());
        for (int id : new int[]{R.id.basic_set, R.id.storage_manage, R.id.record_set, R.id.general}) {
            View item = activity.findViewById(id);
            assertTrue(item instanceof ListSelectItem);
            assertEquals(View.VISIBLE, item.getVisibility());
        }
        // The reset button is enabled once the device's SystemInfo reply has arrived.
        assertNotNull(activity.systemInfo);
        assertNotNull(activity.systemFunction);
        assertTrue(activity.findViewById(R.id.about_tip).isEnabled());

        // Each tap is checked only through the intent it starts; the started screens are not built
        // here.
        tap(activity.findViewById(R.id.basic_set));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevBasicSettingActivity.class.getName(), next.getComponent().getClassName());

        tap(activity.findViewById(R.id.storage_manage));
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevStorageSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void plainCameraMenuShowsItsRowsWithTitlesAndHidesTheConditionalOnes() {
        DevSettingActivity menu = open(DevSettingActivity.class);

        assertEquals(FunSDK.TS("dev_set_title"), ((XTitleBar<?>) menu.findViewById(R.id.dev_set_title)).getTitleText());
        for (int id : new int[]{R.id.basic_set, R.id.dync_alarm, R.id.storage_manage, R.id.record_set, R.id.general}) {
            ListSelectItem row = menu.findViewById(id);
            assertTrue(row.isShown());
            String title = row.getTitleView().getText().toString();
            assertFalse(title.isEmpty());
            assertFalse("the title is English text, not its key", title.contains("_"));
        }
        // These rows are expected to stay hidden on a plain camera with only the @Before device
        // and no seeded configs.
        for (int id : new int[]{R.id.basic_camera_link, R.id.set_voice, R.id.lis_blue_button_manager, R.id.advanced_set,
                R.id.net_work_setting, R.id.psd_and_per, R.id.door_lock_power, R.id.door_lock_scene, R.id.storage_cloud}) {
            assertFalse(menu.findViewById(id).isShown());
        }
        // The advanced settings show after ten quick taps on the page.
        CamSet.tapBackground(menu);
        assertTrue(menu.findViewById(R.id.advanced_set).isShown());
    }

    @Test
    public void plainCameraMenuOffersThePasswordEntry() {
        DevSettingActivity menu = open(DevSettingActivity.class);
        assertTrue(menu.findViewById(R.id.psd_manage).isShown());
    }

    @Test
    public void motionAlarmSwitchSavedReadsBackOnReopen() {
        DevVideoAlarmSetActivity first = open(DevVideoAlarmSetActivity.class);
        assertNotNull("Detect.MotionDetect was read from the device", first.alarmInfo);
        // The starting state is read from the device rather than assumed, so the test holds
        // whether the alarm starts on or off.
        int before = first.alarmSwitchItem.getSwitchState();
        assertEquals(first.alarmInfo.Enable ? 1 : 0, before);

        tap(first.alarmSwitchItem);
        idle();
        // 1 - before flips 0 to 1 and 1 to 0.
        assertEquals(1 - before, first.alarmSwitchItem.getSwitchState());

        DevVideoAlarmSetActivity second = open(DevVideoAlarmSetActivity.class);
        assertEquals(before == 0, second.alarmInfo.Enable);
        assertEquals(1 - before, second.alarmSwitchItem.getSwitchState());
        // The alarm function block is visible only while the alarm is enabled.
        assertEquals(before == 0 ? View.VISIBLE : View.GONE,
                second.findViewById(R.id.ll_alarm_function).getVisibility());
    }

    @Test
    public void formatCardAsksFirstAndReportsSuccess() {
        // Without a card the screen offers no format button.
        DevStorageSettingActivity noCard = open(DevStorageSettingActivity.class);
        assertFalse(noCard.findViewById(R.id.sto_fat).isShown());

        // The device now holds a card with one data partition.
        FunSDK.DevSetConfigByJson(0, SN, "StorageInfo", "{\"Name\":\"StorageInfo\",\"StorageInfo\":[{\"PartNumber\":1,"
                + "\"Partition\":[{\"Status\":0,\"DirverType\":0,\"TotalSpace\":\"0x00007800\",\"RemainSpace\":\"0x00001E00\"}]}]}",
                -1, 8000, 0);
        idle();
        DevStorageSettingActivity activity = open(DevStorageSettingActivity.class);
        assertTrue(activity.findViewById(R.id.sto_fat).isEnabled());

        tap(activity.findViewById(R.id.sto_fat));
        // Format first asks in a dialog, and only its positive button starts the format.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        tap(confirm.findViewById(R.id.rl_dialog_positive));
        idle();
        assertEquals(FunSDK.TS("format_s"), ShadowToast.getTextOfLatestToast());

        // The card is empty on reopening: all its space free, no recordings left to play back.
        DevStorageSettingActivity again = open(DevStorageSettingActivity.class);
        assertEquals(FunSDK.TS("consume") + " 0.0%", ((android.widget.TextView) again.findViewById(R.id.consume)).getText().toString());
        // The card playback is opened through the playback test's helper, for the same serial.
        com.sydevia.activity.playback.PlayBackActivity playback = com.sydevia.activity.playback.PlayBackTest.openCardPlayback(SN);
        // Every entry of the file list is null, so no recording is left.
        assertFalse(playback.fileFragment.model.mList.stream().anyMatch(f -> f != null));
    }

    @Test
    public void factoryResetBringsTheChangedSettingsBack() {
        // A second device is added through CamSet, and its serial is used for the read-back after
        // the reset.
        String sn = CamSet.addDevice();
        DevVideoAlarmSetActivity alarm = open(DevVideoAlarmSetActivity.class);
        assertEquals(1, alarm.alarmSwitchItem.getSwitchState());
        tap(alarm.alarmSwitchItem);
        // The tap saves straight away, so a fresh screen already reads the alarm as off.
        assertFalse(open(DevVideoAlarmSetActivity.class).alarmInfo.Enable);

        DevSettingActivity menu = open(DevSettingActivity.class);
        tap(menu.findViewById(R.id.about_tip));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive));
        // The check uses startsWith because the success toast may carry more text after the
        // translated message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(FunSDK.TS("factory_settings_success")));

        // The motion alarm is on again, as a new camera has it; the device is still itself.
        DataCenter.getInstance().setCurrentDeviceId(sn);
        DevVideoAlarmSetActivity again = open(DevVideoAlarmSetActivity.class);
        assertTrue(again.alarmInfo.Enable);
        assertEquals(1, again.alarmSwitchItem.getSwitchState());
        // The serial reported by the reset device is unchanged.
        assertEquals(sn, open(DevSettingActivity.class).systemInfo.getSerialNo());
    }
}
