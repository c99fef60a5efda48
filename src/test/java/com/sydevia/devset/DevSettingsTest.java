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
import com.ui.controls.ListSelectItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

    private static final String SN = "a1b2c3d4e5f60718";

    @Before
    public void addDevice() {
        SDBDeviceInfo info = new SDBDeviceInfo();
        StructBytes.setText(info.st_0_Devmac, SN);
        StructBytes.setText(info.st_1_Devname, "Garden");
        StructBytes.setText(info.st_4_loginName, "admin");
        byte[] bytes = StructBytes.toBytes(info);
        FunSDK.SysAddDevice(0, bytes, "", "", 0);
        DataCenter.getInstance().replaceDevicesFromBytes(bytes);
        DataCenter.getInstance().setCurrentDeviceId(SN);
        idle();
    }

    private static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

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

        activity.findViewById(R.id.basic_set).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevBasicSettingActivity.class.getName(), next.getComponent().getClassName());

        activity.findViewById(R.id.storage_manage).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevStorageSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void motionAlarmSwitchSavedReadsBackOnReopen() {
        DevVideoAlarmSetActivity first = open(DevVideoAlarmSetActivity.class);
        assertNotNull("Detect.MotionDetect was read from the device", first.alarmInfo);
        int before = first.alarmSwitchItem.getSwitchState();
        assertEquals(first.alarmInfo.Enable ? 1 : 0, before);

        first.alarmSwitchItem.performClick();
        idle();
        assertEquals(1 - before, first.alarmSwitchItem.getSwitchState());

        DevVideoAlarmSetActivity second = open(DevVideoAlarmSetActivity.class);
        assertEquals(before == 0, second.alarmInfo.Enable);
        assertEquals(1 - before, second.alarmSwitchItem.getSwitchState());
        assertEquals(before == 0 ? View.VISIBLE : View.GONE,
                second.findViewById(R.id.ll_alarm_function).getVisibility());
    }

    @Test
    public void formatCardAsksFirstAndReportsSuccess() {
        // Without a card the format button only says so.
        DevStorageSettingActivity noCard = open(DevStorageSettingActivity.class);
        noCard.findViewById(R.id.sto_fat).performClick();
        assertEquals(FunSDK.TS("No_SDcard"), ShadowToast.getTextOfLatestToast());

        // The device now holds a card with one data partition.
        FunSDK.DevSetConfigByJson(0, SN, "StorageInfo", "{\"Name\":\"StorageInfo\",\"StorageInfo\":[{\"PartNumber\":1,"
                + "\"Partition\":[{\"Status\":0,\"DirverType\":0,\"TotalSpace\":\"0x00007800\",\"RemainSpace\":\"0x00001E00\"}]}]}",
                -1, 8000, 0);
        idle();
        DevStorageSettingActivity activity = open(DevStorageSettingActivity.class);
        assertTrue(activity.findViewById(R.id.sto_fat).isEnabled());

        activity.findViewById(R.id.sto_fat).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.rl_dialog_positive).performClick();
        idle();
        assertEquals(FunSDK.TS("format_s"), ShadowToast.getTextOfLatestToast());
    }
}
