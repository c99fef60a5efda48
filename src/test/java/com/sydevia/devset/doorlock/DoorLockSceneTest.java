package com.sydevia.devset.doorlock;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.doorlock.scenemode.SceneActivity;
import com.sydevia.devset.support.CamSet;
import com.ui.controls.XTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.sydevia.devset.support.CamSet.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The door lock's scene modes, opened from the settings of a camera that a door lock is joined to:
 * the list of modes, each opening its page (auto pass, no disturb) and Back returning to the list.
 * The code keeps no mode on the device: its pages' rows and save button do nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorLockSceneTest {

    static String title(SceneActivity scene) {
        Fragment shown = scene.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        return ((XTitleBar) shown.getView().findViewById(R.id.dev_set_title)).getTitleText();
    }

    @Test
    public void modesOpenTheirPagesFromTheLockedCamerasSettings() {
        String sn = CamSet.addDevice();
        CamSet.devConfig(sn, "SystemFunction",
                "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"OtherFunction\":{\"SupportDoorLock\":true}}}", -1);
        CamSet.devConfig(sn, "Consumer.IsDoorLockAdded",
                "{\"Name\":\"Consumer.IsDoorLockAdded\",\"Consumer.IsDoorLockAdded\":{\"ADD\":true,\"DoorLockID\":[\"lock1\"]}}", -1);
        DevSettingActivity menu = CamSet.open(DevSettingActivity.class);
        // With a lock joined, its contacts move to the lock's own menu; the scene modes stay, for the owner.
        assertEquals(View.GONE, menu.doorLockPowerItem.getVisibility());
        assertEquals(View.VISIBLE, menu.doorLockSceneItem.getVisibility());
        assertTrue(menu.doorLockSceneItem.isEnabled());
        CamSet.later();
        CamSet.tap(menu.doorLockSceneItem);
        SceneActivity scene = CamSet.next(menu, SceneActivity.class);

        CamSet.later();
        CamSet.tap(scene.scenePassItem);
        idle();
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
        CamSet.later();
        CamSet.tap(scene.scenePassItem);
        idle();
        assertSame(pass, scene.getSupportFragmentManager().findFragmentById(R.id.fragment_content));
        assertTrue(!scene.isFinishing());
    }
}
