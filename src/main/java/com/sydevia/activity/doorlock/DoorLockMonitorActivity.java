package com.sydevia.activity.doorlock;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.cz.czeye.R;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.ui.controls.ButtonCheck;

/**
 * Live view of a door lock whose video is not upright: the portrait live view with the video in
 * landscape proportion, hosting DoorLockFragment (lock page, then monitor page), whose talk button
 * uses the inherited talkTouchListener.
 */
public class DoorLockMonitorActivity extends DoorLockMonitorPortraitActivity {
    public DoorLockFragment lockFragment;

    @Override
    public void onCreate3(Bundle savedInstanceState) {
        super.onCreate3(savedInstanceState);
        // 横屏比例的画面：宽高 16:9
        ((View) multiWinLayout.getParent()).getLayoutParams().height = screenWidth * 9 / 16;
    }

    @Override
    public void showDoorLockFragment(String sn, int channel, boolean isAdd) {
        FragmentManager manager = getSupportFragmentManager();
        if (lockFragment == null) {
            lockFragment = DoorLockFragment.newInstance(true);
        }
        if (isAdd) {
            manager.beginTransaction().replace(R.id.fragment_container, lockFragment, DoorLockFragment.class.getName()).commitAllowingStateLoss();
            lockFragment.setDoorInfo(sn, doorLockAddedMap.get(sn).DoorLockID.get(0), channel);
        } else if (manager.findFragmentByTag(DoorLockFragment.class.getName()) != null) {
            manager.beginTransaction().remove(lockFragment).commit();
        }
    }

    /** The snapshot of the lock menu's monitor page takes the picture as the capture button does. */
    @Override
    public boolean onButtonCheck(ButtonCheck button, boolean isChecked) {
        return super.onButtonCheck(button.getId() == R.id.monitor_snapshot ? captureButton : button, isChecked);
    }
}
