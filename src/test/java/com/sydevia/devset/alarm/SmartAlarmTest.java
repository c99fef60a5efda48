/*
 * Robolectric tests of DevSmartAlarmSetActivity and the video alarm and car detection screens it
 * opens. smartCamera stores a device whose SystemFunction lists CarShapeDetection and
 * PEAInHumanPed, plus an enabled Detect.CarShapeDetection at Sensitivity 2. openFromMenu reaches
 * the smart screen through DevSettingActivity's dync_alarm row each time it is called. Each test
 * changes a switch, seek bar or level list, then opens the screens again and compares what they
 * read back.
 */
package com.sydevia.devset.alarm;

import android.view.View;
import android.widget.SeekBar;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.alarm.view.DevAiAlarmSettingActivity;
import com.sydevia.devset.alarm.view.DevSmartAlarmSetActivity;
import com.sydevia.devset.alarm.view.DevVideoAlarmSetActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.sydevia.devset.iot.AddIotTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.support.CamSet.tap;
import static com.sydevia.devset.support.CamSet.touch;
import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.later;
import static com.sydevia.devset.support.CamSet.next;
import static com.sydevia.devset.support.CamSet.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The smart alarm screen of a camera with car and human detection, and its video alarm settings. */
@RunWith(RobolectricTestRunner.class)
public class SmartAlarmTest {

    /**
     * Only car and human detection are listed, so rows for other detections such as cry stay
     * hidden; the car config's Sensitivity 2 is what the level row shows as TR_Medium.
     */
    private static String smartCamera() {
        String sn = addDevice();
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"AlarmFunction\":"
                + "{\"CarShapeDetection\":true,\"PEAInHumanPed\":true}}}", -1);
        devConfig(sn, "Detect.CarShapeDetection", "{\"Name\":\"Detect.CarShapeDetection\",\"Detect.CarShapeDetection\":[{\"Enable\":true,\"Sensitivity\":2}]}", -1);
        return sn;
    }

    /**
     * Goes through the menu row as a user would; calling it again gives a fresh smart screen for
     * read-back checks.
     */
    private static DevSmartAlarmSetActivity openFromMenu() {
        DevSettingActivity menu = open(DevSettingActivity.class);
        tap(menu.findViewById(R.id.dync_alarm));
        return next(menu, DevSmartAlarmSetActivity.class);
    }

    @Test
    public void detectionsShownFromTheDeviceAndPushSwitchReadsBack() {
        smartCamera();
        DevSmartAlarmSetActivity smart = openFromMenu();
        assertEquals(View.VISIBLE, smart.carShapeDetect.getVisibility());
        assertEquals(View.VISIBLE, smart.humanDetection.getVisibility());
        assertEquals(View.GONE, smart.cryDetect.getVisibility());
        assertEquals(FunSDK.TS("TR_Open"), smart.carShapeDetect.getRightText());
        assertEquals(FunSDK.TS("close"), smart.humanDetection.getRightText());
        assertEquals(FunSDK.TS("TR_Open"), smart.videoAlarmSet.getRightText());

        // Motion detection is on, so the human row opens its detection settings.
        tap(smart.humanDetection);
        // The human row starts its settings screen with the int extra viewModel set to 1.
        assertEquals(1, shadowOf(smart).getNextStartedActivity().getIntExtra("viewModel", 0));

        // Push starts off (state 1); turning it on links the device, and it stays on when the screen opens again.
        assertEquals(1, smart.pushSwitch.getSwitchState());
        later();
        tap(smart.pushSwitch);
        idle();
        // State 0 is on for pushSwitch: the tap moves it from 1 to 0 and a Save_Success toast
        // follows.
        assertEquals(0, smart.pushSwitch.getSwitchState());
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        DevSmartAlarmSetActivity again = openFromMenu();
        assertEquals(0, again.pushSwitch.getSwitchState());

        // Turning it off asks first.
        later();
        tap(again.pushSwitch);
        // Going from on to off shows a dialog and leaves the switch at 0 while it is open.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(0, again.pushSwitch.getSwitchState());
    }

    @Test
    public void videoAlarmSensitivitySavedReadsBack() {
        smartCamera();
        DevSmartAlarmSetActivity smart = openFromMenu();
        tap(smart.videoAlarmSet);
        DevVideoAlarmSetActivity video = next(smart, DevVideoAlarmSetActivity.class);
        // With no video alarm config stored in this test, the screen starts at Level 3, which the
        // bar shows as progress 50.
        assertEquals(3, video.alarmInfo.Level);
        assertEquals(50, video.sensitivitySeekBar.getProgress());

        SeekBar bar = video.sensitivitySeekBar;
        bar.setProgress(90);
        // SeekBar.setProgress does not call onStopTrackingTouch, so the save that ends in the
        // toast is started by calling it directly.
        video.onStopTrackingTouch(bar);
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());

        DevVideoAlarmSetActivity again = open(DevVideoAlarmSetActivity.class);
        // Progress 90 is stored as Level 6, and the reopened bar shows 96 for Level 6, not the 90
        // that was set.
        assertEquals(6, again.alarmInfo.Level);
        assertEquals(96, again.sensitivitySeekBar.getProgress());
    }

    @Test
    public void sensitivityRowTappedTwiceQuicklyKeepsItsPick() {
        smartCamera();
        DevSmartAlarmSetActivity smart = openFromMenu();
        tap(smart.carShapeDetect);
        DevAiAlarmSettingActivity car = next(smart, DevAiAlarmSettingActivity.class);
        tap(car.sensitivityItem);
        RecyclerView levels = car.sensitivityItem.getExtraSpinner().findViewById(R.id.rv_extra_spinner);
        // The level list opens in the sensitivity row's extra spinner; the whole decor view is
        // measured and laid out at 1080x4000 so that list has a view holder for position 0.
        View screen = car.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 4000);
        // The second click comes before the list is laid out again.
        touch(levels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_select_item), 2);
        // Both the row text and the spinner's own selection must read TR_Low, position 0, after
        // the double click.
        assertEquals(FunSDK.TS("TR_Low"), car.sensitivityItem.getRightText());
        assertEquals(FunSDK.TS("TR_Low"), car.sensitivityItem.getExtraSpinner().getSelectedName());
    }

    @Test
    public void carDetectionSwitchesAndSensitivitySavedReadBack() {
        String sn = smartCamera();
        DevSmartAlarmSetActivity smart = openFromMenu();
        tap(smart.carShapeDetect);
        DevAiAlarmSettingActivity car = next(smart, DevAiAlarmSettingActivity.class);
        // Unlike pushSwitch, 1 is on here: the stored Enable true reads 1, and once switched off
        // the smart screen shows close.
        assertEquals(1, car.enableItem.getSwitchState());
        assertEquals(1, car.recordItem.getSwitchState());
        assertEquals(FunSDK.TS("TR_Medium"), car.sensitivityItem.getRightText());

        later();
        tap(car.recordItem);
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        later();
        // The enable tap has no toast check; the level list is then laid out and position 2
        // picked, which reads back as TR_High.
        tap(car.enableItem);
        tap(car.sensitivityItem);
        RecyclerView levels = car.sensitivityItem.getExtraSpinner().findViewById(R.id.rv_extra_spinner);
        AddIotTest.layout(levels);
        tap(levels.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.list_select_item));

        DevSmartAlarmSetActivity smartAgain = openFromMenu();
        assertEquals(FunSDK.TS("close"), smartAgain.carShapeDetect.getRightText());
        tap(smartAgain.carShapeDetect);
        DevAiAlarmSettingActivity again = next(smartAgain, DevAiAlarmSettingActivity.class);
        assertEquals(0, again.enableItem.getSwitchState());
        assertEquals(0, again.recordItem.getSwitchState());
        assertEquals(FunSDK.TS("TR_High"), again.sensitivityItem.getRightText());

        // With motion detection off the car row opens nothing.
        devConfig(sn, "Detect.MotionDetect", "{\"Name\":\"Detect.MotionDetect\",\"Detect.MotionDetect\":{\"Enable\":false}}", 0);
        DevSmartAlarmSetActivity off = openFromMenu();
        tap(off.carShapeDetect);
        // No activity is started, so getNextStartedActivity returns null.
        assertNull(shadowOf(off).getNextStartedActivity());
    }
}
