/*
 * Holds the shared door lock setup, used here and by the other door lock tests through static
 * imports. addDevice builds an SDBDeviceInfo for SN and passes the same bytes to FunSDK and to
 * DataCenter. It seeds the name configs and makes SN the current device. idle drains the main
 * looper. The test opens the lock's settings hub from its device list row and from its live view's
 * title icon. It then saves a new sleep time in the basic settings and checks that a new screen
 * built from the same Intent shows it.
 */
package com.sydevia.devset.doorlock;

import com.sydevia.devset.support.CamSet;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.StructBytes;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.activity.adddevice.NewDeviceSettingsTest;
import com.sydevia.activity.doorlock.DoorLockLiveViewTest;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.devset.doorlock.BasicSet.BasicSetActivity;
import com.sydevia.fragment.device.DeviceFragment;
import com.ui.controls.XTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The door lock's settings menu, opened from the device list and the lock's live view, and
 * its basic settings: a sleep time chosen and saved is read back from the device on reopening.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorLockSettingsTest {

    /**
     * Every addDevice call registers this serial, and DoorLockNoticeTest, DoorLockUsersTest and
     * TempPwdTest seed their configs under it.
     */
    static final String SN = "a1b2c3d4e5f60718";

    /**
     * Adds the device as the login reply does (its SDBDeviceInfo bytes into the SDK and DataCenter)
     * and gives it the name a real lock holds in its video widget and channel title.
     */
    static void addDevice(int type) {
        // The type argument goes into st_7_nType. Every caller shown passes 21.
        SDBDeviceInfo info = new SDBDeviceInfo();
        StructBytes.setText(info.st_0_Devmac, SN);
        StructBytes.setText(info.st_1_Devname, "Front door");
        StructBytes.setText(info.st_4_loginName, "admin");
        info.st_7_nType = type;
        // The same serialized bytes feed both SysAddDevice and replaceDevicesFromBytes, so the SDK
        // and DataCenter hold one identical device record.
        byte[] bytes = StructBytes.toBytes(info);
        FunSDK.SysAddDevice(0, bytes, "", "", 0);
        // The name "Front door" is seeded in both the video widget's channel title and the
        // ChannelTitle list, so whichever config a screen reads, it finds the same name.
        FunSDK.DevSetConfigByJson(0, SN, "AVEnc.VideoWidget",
                "{\"Name\":\"AVEnc.VideoWidget\",\"AVEnc.VideoWidget\":{\"ChannelTitle\":{\"Name\":\"Front door\"}}}", 0, 8000, 0);
        FunSDK.DevSetConfigByJson(0, SN, "ChannelTitle",
                "{\"Name\":\"ChannelTitle\",\"ChannelTitle\":[\"Front door\"]}", -1, 8000, 0);
        DataCenter.getInstance().replaceDevicesFromBytes(bytes);
        // The menus built by openMenu and noticeIntent carry no serial in their Intent, so the
        // tests depend on SN being the current device when those screens open.
        DataCenter.getInstance().setCurrentDeviceId(SN);
        idle();
    }

    /**
     * Runs the main looper's idle five times over, so replies that arrive in steps have been
     * handled before assertions read screen state.
     */
    static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void basicSettingSavedReadsBackOnReopen() {
        // A lock added from the add screen: its row's settings button, and its live view's settings icon, open its hub.
        String sn = NewDeviceSettingsTest.addFromSerialScreen("DEV_DOORLOCK");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        DeviceFragment devices = (DeviceFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_content);
        int pos = 0;
        // Walks the list positions until it reaches the row whose serial matches the device added
        // from the serial screen.
        while (!sn.equals(devices.mDeviceList.getDevice(pos).getSN())) {
            pos++;
        }
        CamSet.later();
        CamSet.tap(MainScreenTest.shownRow(devices.mListView, pos).findViewById(R.id.dev_set));
        // The hub opened from the row is the one used below. The live view's settings icon only
        // has to start the same activity class, checked at 322.
        DoorLockMainSetActivity main = CamSet.next(home, DoorLockMainSetActivity.class);
        DoorLockMonitorPortraitActivity live = CamSet.open(DoorLockMonitorPortraitActivity.class,
                DoorLockLiveViewTest.liveIntent(DoorLockMonitorPortraitActivity.class, sn, 286326823));
        CamSet.tap(((XTitleBar) live.findViewById(R.id.monitor_title)).getRightBtn());
        CamSet.next(live, DoorLockMainSetActivity.class);

        CamSet.tap(main.findViewById(R.id.basic_set));
        Intent basic = shadowOf(main).getNextStartedActivity();
        assertNotNull(basic);
        assertEquals(BasicSetActivity.class.getName(), basic.getComponent().getClassName());

        BasicSetActivity set = Robolectric.buildActivity(BasicSetActivity.class, basic).setup().get();
        idle();
        assertEquals("Garden", set.nameItem.getRightText());
        // The spinner starts at position 0 and is moved to 1 before saving. A new screen built
        // from the same Intent basic must then show 1, read from the device.
        assertEquals(0, set.sleepTimeSpinner.getSelectedItemPosition());
        set.sleepTimeSpinner.setSelection(1);
        idle();
        CamSet.tap(((XTitleBar) set.findViewById(R.id.dev_set_title)).rightText);
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());

        BasicSetActivity again = Robolectric.buildActivity(BasicSetActivity.class, basic).setup().get();
        idle();
        assertEquals(1, again.sleepTimeSpinner.getSelectedItemPosition());
    }
}
