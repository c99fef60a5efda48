/*
 * Tests the human detection rule screen of a camera with smart alarm, reached the way a user
 * reaches it: device settings menu, alarm screen, then the rule screen started for a result. The
 * test seeds the device's function list, rule limits and current detection config through
 * CamSet.devConfig. It checks what each screen shows, switches the perimeter rule on, and returns
 * the result to the alarm screen. It then checks that the alarm screen's presenter holds the new
 * rule state and that reopening the rule screen shows it.
 */
package com.sydevia.devset.intelligentvigilance;

import android.view.View;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.support.CamSet.tap;
import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.next;
import static com.sydevia.devset.support.CamSet.nextForResult;
import static com.sydevia.devset.support.CamSet.open;
import static com.sydevia.devset.support.CamSet.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The human detection rule of a camera with smart alarm, opened from its alarm screen. */
@RunWith(RobolectricTestRunner.class)
public class IntelligentVigilanceTest {

    /**
     * Opens the settings menu for the current device, taps the alarm entry, and returns the alarm
     * screen that this tap started.
     */
    private static DevAlarmPushSetActivity openAlarm() {
        DevSettingActivity menu = open(DevSettingActivity.class);
        tap(menu.findViewById(R.id.dync_alarm));
        return next(menu, DevAlarmPushSetActivity.class);
    }

    @Test
    public void perimeterRuleSwitchedOnReadsBack() {
        String sn = addDevice();
        // The device is marked online before any screen opens.
        DataCenter.getInstance().getDeviceByMac(sn).isOnline = true;
        // PEAInHumanPed turns the alarm screen into the smart-alarm variant, which has the
        // TR_Smart_Alarm title and the human rule entry.
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"AlarmFunction\":{\"PEAInHumanPed\":true}}}", -1);
        devConfig(sn, "HumanRuleLimit", "{\"Name\":\"HumanRuleLimit\",\"HumanRuleLimit\":{\"ShowTrack\":true,\"SupportLine\":true,\"SupportArea\":true}}", -1);
        // Human detection starts enabled, with one pedestrian rule of RuleType 0 that is switched
        // off. The perimeter switch must therefore start at 0, while the line switch is expected
        // at 1.
        devConfig(sn, "Detect.HumanDetection", "{\"Name\":\"Detect.HumanDetection\",\"Detect.HumanDetection\":"
                + "{\"Enable\":true,\"ShowTrack\":false,\"PedRules\":[{\"Enable\":false,\"RuleType\":0}]}}", 0);

        DevAlarmPushSetActivity alarm = openAlarm();
        assertEquals(FunSDK.TS("TR_Smart_Alarm"), alarm.titleBar.titleText.getText().toString());
        assertEquals(View.VISIBLE, alarm.personDetectItem.getVisibility());
        assertEquals(1, alarm.personDetectItem.getRightValue());
        assertEquals(View.VISIBLE, alarm.humanRuleItem.getVisibility());

        tap(alarm.humanRuleItem);
        IntelligentVigilanceActivity rule = nextForResult(alarm, IntelligentVigilanceActivity.class);
        // The rule screen's own master switch block stays hidden, and the human switch row shows
        // the enabled state.
        assertEquals(View.GONE, rule.findViewById(R.id.ll_human_detection_switch).getVisibility());
        assertEquals(1, rule.humanSwitchItem.getRightValue());
        assertEquals(0, rule.perimeterItem.getRightValue());
        assertEquals(View.GONE, rule.perimeterLayout.getVisibility());
        assertEquals(1, rule.lineItem.getRightValue());

        // The perimeter switch saves as soon as it is tapped: the Save_Success toast appears
        // without any title-bar save, and the perimeter layout is revealed.
        tap(rule.perimeterItem.rightImage);
        idle();
        assertEquals(View.VISIBLE, rule.perimeterLayout.getVisibility());
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        // Leaving through the title bar's left icon finishes the rule screen. returnResult then
        // delivers its result to the alarm screen, which updates the first pedestrian rule held by
        // its presenter.
        tap(rule.titleBar.leftIcon);
        returnResult(alarm, rule);
        assertTrue(alarm.presenter.humanDetection.getPedRules().get(0).isEnable());

        // The rule screen is opened again from the alarm screen, so what it shows comes from the
        // state the returned result left behind.
        tap(alarm.humanRuleItem);
        IntelligentVigilanceActivity again = nextForResult(alarm, IntelligentVigilanceActivity.class);
        assertEquals(1, again.perimeterItem.getRightValue());
        assertEquals(View.VISIBLE, again.perimeterLayout.getVisibility());
    }
}
