/*
 * Checks that one-key shading reads back from the camera after a save. One camera is registered
 * with FunSDK and DataCenter and made the current device, and a SystemFunction config with
 * SupportOneKeyMaskVideo is stored for it. open() reaches OneKeyShadingActivity through
 * DevSettingActivity's one_key_mask_video row. The test flips the shelter switch, saves it with
 * the title bar's right text, and calls open() again to read the stored value in a new screen.
 */
package com.sydevia.devset.onekeyshading;

import android.content.Intent;
import android.os.Looper;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.StructBytes;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.onekeyshading.view.OneKeyShadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.sydevia.devset.support.CamSet.tap;

/** One-key shading from the camera's settings: the switch saved reads back from the camera. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyShadingTest {

    static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Settings is built from an empty intent, so the screen depends on DataCenter's current device
     * having been set beforehand.
     */
    static OneKeyShadingActivity open() {
        DevSettingActivity settings = Robolectric.buildActivity(DevSettingActivity.class, new Intent()).setup().get();
        idle();
        tap(settings.findViewById(R.id.one_key_mask_video));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(OneKeyShadingActivity.class.getName(), next.getComponent().getClassName());
        OneKeyShadingActivity shading = Robolectric.buildActivity(OneKeyShadingActivity.class, next).setup().get();
        idle();
        return shading;
    }

    @Test
    public void theShadingSwitchSavedReadsBack() {
        String sn = "b7c6d5e4f3a20501";
        SDBDeviceInfo info = new SDBDeviceInfo();
        StructBytes.setText(info.st_0_Devmac, sn);
        StructBytes.setText(info.st_1_Devname, "Nursery");
        StructBytes.setText(info.st_4_loginName, "admin");
        byte[] bytes = StructBytes.toBytes(info);
        FunSDK.SysAddDevice(0, bytes, "", "", 0);
        DataCenter.getInstance().replaceDevicesFromBytes(bytes);
        // Must come before open(), since nothing else tells the settings screen which camera to
        // show.
        DataCenter.getInstance().setCurrentDeviceId(sn);
        // The support flag is stored before the settings screen opens, so the one-key shading row
        // can be tapped there.
        FunSDK.DevSetConfigByJson(0, sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":"
                + "{\"OtherFunction\":{\"SupportOneKeyMaskVideo\":true}}}", -1, 8000, 0);
        idle();

        OneKeyShadingActivity shading = open();
        int before = shading.shelterItem.getRightValue();
        tap(shading.shelterItem);
        // 1 - before turns 0 into 1 and 1 into 0, so the test holds whatever state the switch
        // starts in.
        assertEquals(1 - before, shading.shelterItem.getRightValue());
        tap(shading.titleBar.rightText);
        idle();

        // A second open() builds new screens, so the value shown comes from what the save stored.
        assertEquals(1 - before, open().shelterItem.getRightValue());
    }
}
