/*
 * Seeds four developer configs for a new device, opens the developer screen directly, and checks
 * that its two spinners, seek bar and lamp check box show the seeded values. It then switches the
 * lamp on, saves from the title bar and opens a second screen. That second screen reads the
 * configs back, so it shows that the lamp change was stored and that the PIR time was written back
 * unchanged.
 */
package com.sydevia.devset;

import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.ui.controls.XTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.support.CamSet.tap;
import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The developer screen (no screen opens it: started directly): the device's push, sleep, PIR and breathing lamp configs. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperTest {

    @Test
    public void breathingLampSwitchedOnIsSavedWithTheOtherConfigs() {
        String sn = addDevice();
        devConfig(sn, "NetWork.PMS", "{\"Name\":\"NetWork.PMS\",\"NetWork.PMS\":{\"Enable\":true,\"PushInterval\":30}}", -1);
        devConfig(sn, "System.ManageShutDown", "{\"Name\":\"System.ManageShutDown\",\"System.ManageShutDown\":{\"ShutDownMode\":15}}", -1);
        devConfig(sn, "Alarm.PIR", "{\"Name\":\"Alarm.PIR\",\"Alarm.PIR\":{\"Enable\":true,\"PIRCheckTime\":3}}", -1);
        devConfig(sn, "System.OpenBreathLamp", "{\"Name\":\"System.OpenBreathLamp\",\"System.OpenBreathLamp\":{\"OpenLamp\":false}}", -1);

        DeveloperActivity screen = open(DeveloperActivity.class);
        // The seeded PushInterval of 30 is expected at position 1 of the interval spinner, and the
        // ShutDownMode of 15 at position 0 of the sleep spinner.
        assertEquals(1, ((Spinner) screen.findViewById(R.id.message_push_interval)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) screen.findViewById(R.id.sleep_time)).getSelectedItemPosition());
        // A PIRCheckTime of 3 seconds is expected as seek bar progress 2.
        assertEquals(2, ((SeekBar) screen.findViewById(R.id.seekBarPirTime)).getProgress());
        CheckBox lamp = screen.findViewById(R.id.checkBoxOpenBreath);
        assertFalse(lamp.isChecked());

        tap(lamp);
        // The title bar's right text is the save action, so one tap here writes every config shown
        // on the screen.
        tap(((XTitleBar) screen.findViewById(R.id.developer_title)).findViewById(R.id.rightText));
        // The save finishes only after idle, so the toast and the finishing state are checked
        // after it.
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // The new instance gets its values from the device configs, not from the first screen's
        // fields. The lamp is checked only if the save stored it, and progress 2 shows the PIR
        // time was kept.
        DeveloperActivity again = open(DeveloperActivity.class);
        assertTrue(((CheckBox) again.findViewById(R.id.checkBoxOpenBreath)).isChecked());
        assertEquals(2, ((SeekBar) again.findViewById(R.id.seekBarPirTime)).getProgress());
    }
}
