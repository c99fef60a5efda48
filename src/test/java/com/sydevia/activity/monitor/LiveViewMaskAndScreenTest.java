package com.sydevia.activity.monitor;

import com.lib.FunSDK;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.devset.preset.PresetAndTourTest;
import com.sydevia.devset.support.Consent;
import com.ui.controls.ListSelectItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import loading.LoadingDialog;

import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The live view's one-key mask row and Screen item show and change the camera's own configs. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewMaskAndScreenTest {

    @Rule
    public final Consent consent = Consent.inDialog();

    static boolean masked(String sn) {
        return PresetAndTourTest.deviceConfig(sn, "General.OneKeyMaskVideo", -1)
                .getJSONObject("General.OneKeyMaskVideo").getBooleanValue("Enable");
    }

    @Test
    public void theMaskRowTurnsTheCamerasMaskOnAndOffAndTheScreenItemShowsItsWorkTime() {
        String sn = "f1f2f3f4f5f6f731";
        addDevice(sn, "Porch", 0, true);
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"OtherFunction\":{\"SupportOneKeyMaskVideo\":true}}}", -1);
        devConfig(sn, "Dev.ScreenWorkMode", "{\"Name\":\"Dev.ScreenWorkMode\",\"Dev.ScreenWorkMode\":"
                + "{\"WorkMode\":\"Open\",\"WorkTime\":60,\"WorkLuminance\":0}}", -1);
        MonitorActivity live = LiveViewPtzTest.openLiveView(sn);
        MonitorBottomFragment bottom = live.bottomFragment;

        // The row shows the camera's mask (off); each tap changes it on the camera, and the Loading goes when it answers.
        ListSelectItem mask = bottom.oneKeyMaskItem;
        assertTrue(mask.isShown());
        assertEquals(0, mask.getSwitchState());
        tap(mask);
        assertTrue(masked(sn));
        assertEquals(1, mask.getSwitchState());
        assertFalse(LoadingDialog.getInstance(live).isShowing());
        assertNotEquals(sn, ShadowToast.getTextOfLatestToast());
        tap(mask);
        assertFalse(masked(sn));
        assertEquals(0, mask.getSwitchState());
        assertFalse(LoadingDialog.getInstance(live).isShowing());

        // The screen's work mode answered: the grid offers Screen, whose panel shows the work time.
        LiveViewPtzTest.tapItem(bottom, 17);
        assertTrue(bottom.breathScreenTimeText.isShown());
        assertEquals(FunSDK.TS("TR_ScreenCloseTime") + "\t(1" + FunSDK.TS("minute") + ")", bottom.breathScreenTimeText.getText().toString());

        // A camera with neither answers no work mode: no Screen item, no mask row.
        String plain = addDevice("f1f2f3f4f5f6f732", "Gate", 0, true);
        MonitorBottomFragment other = LiveViewPtzTest.openLiveView(plain).bottomFragment;
        for (int i = 0; i < other.funBeans.size(); i++) {
            assertNotEquals(17, other.funBeans.get(i).getId());
        }
        assertFalse(other.oneKeyMaskItem.isShown());
    }
}
