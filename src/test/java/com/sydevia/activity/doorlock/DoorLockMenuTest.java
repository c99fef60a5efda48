package com.sydevia.activity.doorlock;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.activity.adddevice.NewDeviceSettingsTest;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.doorlock.DoorlockUnlockDialog;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.devset.doorlock.temppwd.TempPwdActivity;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.support.Consent;
import com.sydevia.fragment.device.DeviceFragment;
import com.ui.controls.XTitleBar;

import app.dratelix.ResultCallback;
import doorlock.ui.DoorLockSdkManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.later;
import static com.sydevia.devset.support.CamSet.next;
import static com.sydevia.devset.support.CamSet.tap;
import static com.sydevia.devset.support.CamSet.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A door lock added from the add screen, its row tapped in the device list: the live view shows the lock
 * menu, whose unlock dialog (titled, its field hinted, its button OK) opens the lock with its temporary
 * password, refuses another code and does not send a short one. A peephole and a battery camera from the
 * same screen are no locks: their rows open the camera live view and their own settings.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorLockMenuTest {

    @Rule
    public final Consent consent = Consent.inDialog();

    /** The device list's row of the device, shown. */
    static View row(MainActivity main, String sn) {
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        int pos = 0;
        while (!sn.equals(devices.mDeviceList.getDevice(pos).getSN())) {
            pos++;
        }
        return MainScreenTest.shownRow(devices.mListView, pos);
    }

    /** Opens the main screen and taps the device's row in its list, as a user does; returns the main screen. */
    static MainActivity tapRow(String sn) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ListView list = ((DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content)).mListView;
        View row = row(main, sn);
        later();
        list.performItemClick(row, list.getPositionForView(row), 0);
        idle();
        return main;
    }

    @Test
    public void aDoorLockFromTheAddScreenShowsTheLockMenu() {
        String sn = NewDeviceSettingsTest.addFromSerialScreen("DEV_DOORLOCK");
        MainActivity main = tapRow(sn);
        DoorLockMonitorActivity live = next(main, DoorLockMonitorActivity.class);
        idle();
        DoorLockFragment menu = live.lockFragment;
        assertNotNull("the lock shows the lock menu", menu);
        assertTrue(menu.unlockIcon.isShown() && menu.talkButton.isShown());

        // The lock's temporary password, set from the menu, is a code that opens it.
        tap(menu.tempPwdIcon);
        TempPwdActivity pwd = next(live, TempPwdActivity.class);
        type(pwd.passwordView.editText, "123456");
        later();
        tap(pwd.okButton);
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());

        later();
        tap(menu.unlockIcon);
        DoorlockUnlockDialog unlock = menu.unlockDialog;
        assertTrue(unlock.isVisible());
        XTitleBar title = unlock.rootView.findViewById(R.id.dev_set_title);
        assertEquals(FunSDK.TS("DoorLock_Live_Unlock"), title.getTitleText());
        assertEquals(FunSDK.TS("TR_Enter_Pwd"), unlock.passwordView.editText.getHint().toString());
        assertEquals(FunSDK.TS("OK"), unlock.sureButton.getText().toString());
        type(unlock.passwordView.editText, "12345");
        assertFalse("a short code is not sent", unlock.sureButton.isEnabled());
        type(unlock.passwordView.editText, "654321");
        tap(unlock.sureButton);
        assertEquals(FunSDK.TS("Unlock_Failed"), ShadowToast.getTextOfLatestToast());
        type(unlock.passwordView.editText, "123456");
        tap(unlock.sureButton);
        assertEquals(FunSDK.TS("Unlock_Succeed"), ShadowToast.getTextOfLatestToast());
        assertFalse(unlock.isVisible());
    }

    @Test
    public void anUnlockAnsweredWithoutDataEndsInAFailure() {
        // The lock answers the unlock with a non-failing code but no data: the caller still hears an end.
        String[] outcome = {"none"};
        DoorLockSdkManager manager = DoorLockSdkManager.getInstance();
        manager.wakeUpCallbacks.put("RemoteUnlock", new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer ret) {
                outcome[0] = "success " + ret;
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String tag) {
                outcome[0] = "failure";
            }
        });
        FunSDK.reply(manager.regId, 5131, 0, 0, "RemoteUnlock", null, 0, manager.regId, 0);
        idle();
        assertEquals("failure", outcome[0]);
    }

    @Test
    public void aPeepholeAndABatteryCameraFromTheAddScreenOpenTheCameraLiveViewAndTheirSettings() {
        String peephole = NewDeviceSettingsTest.addFromSerialScreen("DEV_PEEPHOLE");
        String camera = NewDeviceSettingsTest.addOnSerialScreen("DEV_LOW_POWER", peephole.replace("ad0e", "ad2e"));
        for (String sn : new String[]{peephole, camera}) {
            MainActivity main = tapRow(sn);
            assertEquals(MonitorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            later();
            tap(row(main, sn).findViewById(R.id.dev_set));
            idle();
            Class<?> settings = sn.equals(peephole) ? IDRMainSetActivity.class : DevSettingActivity.class;
            assertEquals(settings.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
