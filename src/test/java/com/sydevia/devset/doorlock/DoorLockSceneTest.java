package com.sydevia.devset.doorlock;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.doorlock.scenemode.SceneActivity;
import com.sydevia.devset.doorlock.scenemode.SceneFragment;
import com.sydevia.devset.support.CamSet;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.support.CamSet.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The door lock's scene modes, opened from the settings of a camera that a door lock is joined to:
 * the list of modes, each opening its page (auto pass, no disturb) and Back returning to the list;
 * a page's period, picked on its rows and saved, reaches the lock and reads back; a period that
 * ends before it starts is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorLockSceneTest {

    static String title(SceneActivity scene) {
        Fragment shown = scene.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        return ((XTitleBar) shown.getView().findViewById(R.id.dev_set_title)).getTitleText();
    }

    /** The settings of a camera that a door lock is joined to. */
    static DevSettingActivity lockedCameraSettings() {
        String sn = CamSet.addDevice();
        CamSet.devConfig(sn, "SystemFunction",
                "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"OtherFunction\":{\"SupportDoorLock\":true}}}", -1);
        CamSet.devConfig(sn, "Consumer.IsDoorLockAdded",
                "{\"Name\":\"Consumer.IsDoorLockAdded\",\"Consumer.IsDoorLockAdded\":{\"ADD\":true,\"DoorLockID\":[\"lock1\"]}}", -1);
        return CamSet.open(DevSettingActivity.class);
    }

    /** Taps the settings' scene row: the list of scene modes. */
    static SceneActivity scenes(DevSettingActivity menu) {
        CamSet.later();
        CamSet.tap(menu.doorLockSceneItem);
        return CamSet.next(menu, SceneActivity.class);
    }

    /** Taps the auto pass mode: the mode's page. */
    static SceneFragment passPage(SceneActivity scene) {
        CamSet.later();
        CamSet.tap(scene.scenePassItem);
        idle();
        return scene.passFragment;
    }

    /** Taps a time row and picks the picker's first day at the given hour. */
    static void pick(SceneFragment page, ListSelectItem row, int hour) {
        CamSet.tap(row);
        page.datePickDialog.hourPicker.setValue(hour);
        CamSet.tap(page.datePickDialog.sureView);
    }

    @Test
    public void modesOpenTheirPagesFromTheLockedCamerasSettings() {
        DevSettingActivity menu = lockedCameraSettings();
        // With a lock joined, its contacts move to the lock's own menu; the scene modes stay, for the owner.
        assertEquals(View.GONE, menu.doorLockPowerItem.getVisibility());
        assertEquals(View.VISIBLE, menu.doorLockSceneItem.getVisibility());
        assertTrue(menu.doorLockSceneItem.isEnabled());
        SceneActivity scene = scenes(menu);

        passPage(scene);
        assertEquals(FunSDK.TS("Channel_Mode"), title(scene));
        scene.onBackPressed();
        idle();
        assertNull(scene.getSupportFragmentManager().findFragmentById(R.id.fragment_content));

        CamSet.later();
        CamSet.tap(scene.sceneNoDisturbItem);
        idle();
        assertEquals(FunSDK.TS("Scene_Ignore_Mode"), title(scene));
        scene.onBackPressed();
        idle();

        // The first mode's page is made once and shown again.
        Fragment pass = scene.passFragment;
        passPage(scene);
        assertSame(pass, scene.getSupportFragmentManager().findFragmentById(R.id.fragment_content));
        assertTrue(!scene.isFinishing());
    }

    @Test
    public void pickedPeriodIsSavedToTheLockAndReadBack() {
        DevSettingActivity menu = lockedCameraSettings();
        SceneFragment pass = passPage(scenes(menu));
        pick(pass, pass.validTimeItem, 8);
        pick(pass, pass.invalidTimeItem, 18);
        String from = pass.validTimeItem.getRightText();
        assertTrue(from, from.endsWith("08:00"));
        assertTrue(pass.hasUnsavedChanges);

        CamSet.tap(((XTitleBar) pass.getView().findViewById(R.id.dev_set_title)).rightText);
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertFalse(pass.hasUnsavedChanges);

        // Opened again from the settings, the page shows the period the lock holds.
        SceneFragment again = passPage(scenes(menu));
        assertEquals(from, again.validTimeItem.getRightText());
        assertEquals(pass.invalidTimeItem.getRightText(), again.invalidTimeItem.getRightText());
    }

    @Test
    public void periodEndingBeforeItStartsIsRefused() {
        SceneFragment pass = passPage(scenes(lockedCameraSettings()));
        pick(pass, pass.validTimeItem, 18);
        pick(pass, pass.invalidTimeItem, 8);
        CamSet.tap(((XTitleBar) pass.getView().findViewById(R.id.dev_set_title)).rightText);
        assertEquals(FunSDK.TS("config_failure_closetime_too_early"), ShadowToast.getTextOfLatestToast());
        assertTrue(pass.hasUnsavedChanges);
    }
}
