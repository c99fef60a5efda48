/*
 * Checks the permission check screen and the permission list it opens. A new account is registered
 * and logged in. The device list title bar's second right button then opens
 * `PermissionAlarmActivity`, where the check's text carries one red colour span. Tapping the check
 * opens `PermissionListActivity`. The test grants the camera permission on the shadow application,
 * cycles the list through pause and resume, and checks that only the camera row changes and that
 * tapping it opens the app's system settings.
 */
package com.sydevia.activity.permissionalarm;

import com.sydevia.devset.support.CamSet;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.share.ShareDevicesTest;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.devset.support.Consent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The permission check screen that the device list's title bar opens, and the permission list behind it. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    @Rule
    public final Consent consent = Consent.inTest();

    @After
    public void reset() {
        // The list's controller is added to `ShareDevicesTest.opened` below, and `closeAll` runs
        // after each test even when an assertion failed.
        ShareDevicesTest.closeAll();
    }

    @Test
    public void missingPermissionsShownAndAGrantedOneOpensTheAppSettings() {
        MainActivity main = ShareDevicesTest.registerAndLogin(ShareDevicesTest.unique("perm"), "secret123");
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        CamSet.tap(devices.mTitleBar.getSecondRightBtn());
        PermissionAlarmActivity alarm = ShareDevicesTest.start(PermissionAlarmActivity.class, shadowOf(main).getNextStartedActivity());

        // Permissions are missing, so the check's text is red.
        TextView state = alarm.permissionItem.findViewById(app.res2.ViewIds.rightText);
        CharSequence text = state.getText();
        assertEquals(FunSDK.TS("TR_Common_remind_beginner_checkthrough"), text.toString());
        // The whole text must carry exactly one `ForegroundColorSpan`; a plain `String` or a
        // second span fails this.
        assertTrue(text instanceof Spanned
                && ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class).length == 1);

        CamSet.tap(alarm.permissionItem);
        Intent next = shadowOf(alarm).getNextStartedActivity();
        assertEquals(PermissionListActivity.class.getName(), next.getComponent().getClassName());
        // The list is told which screen opened it by that screen's simple class name.
        assertEquals(PermissionAlarmActivity.class.getSimpleName(), next.getStringExtra("fromActivity"));
        ActivityController<PermissionListActivity> controller = Robolectric.buildActivity(PermissionListActivity.class, next).setup();
        ShareDevicesTest.opened.add(controller);
        PermissionListActivity list = controller.get();
        assertEquals(FunSDK.TS("Go_To_Setting"), list.cameraItem.getRightText());
        assertEquals(FunSDK.TS("Go_To_Setting"), list.locationItem.getRightText());

        // The camera is allowed in the system settings; back on the list, its row says so and opens them.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        // Drives the list through `onPause` and `onResume`, as returning from the system settings
        // would. The rows are read only after this.
        controller.pause().resume();
        assertEquals(FunSDK.TS("Already_Open"), list.cameraItem.getRightText());
        assertEquals(FunSDK.TS("Go_To_Setting"), list.locationItem.getRightText());
        ShareDevicesTest.nextClick();
        CamSet.tap(list.cameraItem);
        Intent settings = shadowOf(list).getNextStartedActivity();
        // `ACTION_APPLICATION_DETAILS_SETTINGS` with a "package:" URI is the platform's way to
        // open one app's settings page.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + list.getPackageName(), settings.getDataString());
    }
}
