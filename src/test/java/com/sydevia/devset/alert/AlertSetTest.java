/*
 * Robolectric tests of the human detection rule editors. openRule walks the menu,
 * DevAlarmPushSetActivity and its humanRuleItem to IntelligentVigilanceActivity, handing back the
 * alarm screen through a one-element array so the rule screen's result can later be returned to
 * it. Area and line points are in device units where 8192 spans the picture, as the touch scaling
 * by width / 8192 shows; AlertSetActivity edits them, its result goes to the rule screen, and
 * closing the rule screen by its left icon comes before openRule reads the rule again.
 * CloudDetectAreaSetActivity and DrawGeometry are also exercised on their own.
 */
package com.sydevia.devset.alert;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.smartanalyze.Points;
import com.mobile.main.DataCenter;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.alert.view.AlertSetActivity;
import com.sydevia.devset.alert.view.CloudDetectAreaSetActivity;
import com.sydevia.devset.alert.view.DirectionSelectDialog;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;
import com.xm.ui.widget.drawgeometry.model.GeometryPoints;
import com.xm.ui.widget.drawgeometry.view.DrawGeometry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.sydevia.devset.support.CamSet.tap;
import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.later;
import static com.sydevia.devset.support.CamSet.next;
import static com.sydevia.devset.support.CamSet.nextForResult;
import static com.sydevia.devset.support.CamSet.open;
import static com.sydevia.devset.support.CamSet.returnResult;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The alert area of a camera's human detection rule, drawn on its picture from the rule screen. */
@RunWith(RobolectricTestRunner.class)
public class AlertSetTest {

    /**
     * Java returns one value, so the alarm screen goes out through alarmOut[0]; it is needed to
     * pass the rule screen's result back when the rule screen closes.
     */
    private static IntelligentVigilanceActivity openRule(DevAlarmPushSetActivity[] alarmOut) {
        DevSettingActivity menu = open(DevSettingActivity.class);
        tap(menu.findViewById(R.id.dync_alarm));
        DevAlarmPushSetActivity alarm = next(menu, DevAlarmPushSetActivity.class);
        tap(alarm.humanRuleItem);
        alarmOut[0] = alarm;
        return nextForResult(alarm, IntelligentVigilanceActivity.class);
    }

    /**
     * Dispatches straight to the view, so x and y are in that view's own coordinates; down time
     * and event time are the same, and the event is recycled after use.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void areaCornerMovedIsSavedAndDrawnAgain() {
        String sn = addDevice();
        DataCenter.getInstance().getDeviceByMac(sn).isOnline = true;
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"AlarmFunction\":{\"PEAInHumanPed\":true}}}", -1);
        devConfig(sn, "HumanRuleLimit", "{\"Name\":\"HumanRuleLimit\",\"HumanRuleLimit\":{\"ShowTrack\":true,\"SupportLine\":true,\"SupportArea\":true}}", -1);
        devConfig(sn, "Detect.HumanDetection", "{\"Name\":\"Detect.HumanDetection\",\"Detect.HumanDetection\":"
                + "{\"Enable\":true,\"ShowTrack\":false,\"PedRules\":[{\"Enable\":true,\"RuleType\":0,"
                + "\"RuleRegion\":{\"PtsNum\":4,\"Pts\":[[2048,2048],[6144,2048],[6144,6144],[2048,6144]]}}]}}", 0);

        DevAlarmPushSetActivity[] alarm = new DevAlarmPushSetActivity[1];
        IntelligentVigilanceActivity rule = openRule(alarm);
        assertEquals(View.VISIBLE, rule.perimeterLayout.getVisibility());
        tap(rule.areaItem);
        AlertSetActivity area = nextForResult(rule, AlertSetActivity.class);

        // The area the device holds is drawn as a quadrangle on the picture.
        View shape = area.previewFragment.geometryView;
        int w = shape.getWidth();
        int h = shape.getHeight();
        // The stored corners come back in device units: corner 0 at x 2048 and corner 2 at y 6144,
        // within 8 for rounding through view pixels.
        List<Points> drawn = area.previewFragment.getPoints();
        assertEquals(4, drawn.size());
        assertEquals(2048, drawn.get(0).getX(), 8);
        assertEquals(6144, drawn.get(2).getY(), 8);

        // Dragging the first corner towards the top left corner of the picture.
        touch(shape, MotionEvent.ACTION_DOWN, w / 4f, h / 4f);
        touch(shape, MotionEvent.ACTION_MOVE, w / 8f, h / 8f);
        touch(shape, MotionEvent.ACTION_UP, w / 8f, h / 8f);
        List<Points> moved = area.previewFragment.getPoints();
        assertEquals(1024, moved.get(0).getX(), 40);
        assertEquals(1024, moved.get(0).getY(), 40);

        tap(area.titleBar.rightText);
        returnResult(rule, area);
        HumanDetectionBean.PedRule saved = rule.ruleHelper.getHumanDetection().getPedRules().get(0);
        // Saving in the editor changes the stored RuleType 0 into 1, and areaItem's right value
        // shows the same 1.
        assertEquals(1, saved.getRuleType());
        assertEquals(1, rule.areaItem.getRightValue());

        // The rule screen sent it to the device: the area opens again with the moved corner.
        later();
        // The left icon closes the rule screen, whose result returnResult hands to the alarm
        // screen kept in alarm[0].
        tap(rule.titleBar.leftIcon);
        returnResult(alarm[0], rule);
        IntelligentVigilanceActivity again = openRule(alarm);
        later();
        tap(again.areaItem);
        AlertSetActivity area2 = nextForResult(again, AlertSetActivity.class);
        List<Points> reopened = area2.previewFragment.getPoints();
        assertEquals(1024, reopened.get(0).getX(), 40);
        // Corner 0 keeps its moved 1024 while corner 2 is still at 6144.
        assertEquals(6144, reopened.get(2).getX(), 40);
    }

    @Test
    public void nearlyUprightLineTouchedBesideItIsDragged() {
        String sn = addDevice();
        DataCenter.getInstance().getDeviceByMac(sn).isOnline = true;
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"AlarmFunction\":{\"PEAInHumanPed\":true}}}", -1);
        devConfig(sn, "HumanRuleLimit", "{\"Name\":\"HumanRuleLimit\",\"HumanRuleLimit\":{\"SupportLine\":true,\"SupportArea\":true}}", -1);
        devConfig(sn, "Detect.HumanDetection", "{\"Name\":\"Detect.HumanDetection\",\"Detect.HumanDetection\":"
                + "{\"Enable\":true,\"PedRules\":[{\"Enable\":true,\"RuleType\":0,"
                + "\"RuleLine\":{\"Pts\":{\"StartX\":4096,\"StartY\":8000,\"StopX\":4196,\"StopY\":192}}}]}}", 0);
        IntelligentVigilanceActivity rule = openRule(new DevAlarmPushSetActivity[1]);
        tap(rule.lineItem);
        AlertSetActivity line = nextForResult(rule, AlertSetActivity.class);

        // The line leans a little to the right of straight up; it is touched just left of it,
        // through the picture, and dragged to the right.
        View shape = line.previewFragment.geometryView;
        View picture = (View) shape.getParent();
        // The line runs from (4096, 8000) to (4196, 192), so at height 4096 it is halfway, at x
        // 4146, and the touch at 4046 lands 100 units to its left; touches go to the picture, the
        // shape's parent, scaled by width / 8192 and height / 8192.
        float x = shape.getWidth() / 8192f, y = shape.getHeight() / 8192f;
        touch(picture, MotionEvent.ACTION_DOWN, 4046 * x, 4096 * y);
        touch(picture, MotionEvent.ACTION_MOVE, 5046 * x, 4096 * y);
        touch(picture, MotionEvent.ACTION_UP, 5046 * x, 4096 * y);
        List<Points> moved = line.previewFragment.getPoints();
        // The drag moves 1000 units right and the whole line follows: start 4096 to 5096 and stop
        // 4196 to 5196.
        assertEquals(5096, moved.get(0).getX(), 40);
        assertEquals(5196, moved.get(1).getX(), 40);
    }

    /**
     * Calls later before tapping areaItem, as the first test does before reopening the area, then
     * takes the AlertSetActivity started for a result.
     */
    private static AlertSetActivity openArea(IntelligentVigilanceActivity rule) {
        later();
        tap(rule.areaItem);
        return nextForResult(rule, AlertSetActivity.class);
    }

    /** Opens the rule's area, picks the dialog's row and saves; the rule screen sends the rule to the device. */
    private static void pickDirectionAndSave(DevAlarmPushSetActivity[] alarm, int row, String shown) {
        IntelligentVigilanceActivity rule = openRule(alarm);
        AlertSetActivity area = openArea(rule);
        tap(area.directionItem);
        idle();
        // The dialog is a fragment found by its tag direction; rootView2 holds the rows picked by
        // id, and sureText confirms the pick.
        DirectionSelectDialog dialog = (DirectionSelectDialog) area.getSupportFragmentManager().findFragmentByTag("direction");
        tap(dialog.rootView2.findViewById(row));
        tap(dialog.sureText);
        idle();
        assertEquals(shown, area.directionItem.getRightText());
        // The area is then saved into the rule screen and the rule screen closed, so the next
        // openRule reads what was sent.
        tap(area.titleBar.rightText);
        returnResult(rule, area);
        later();
        tap(rule.titleBar.leftIcon);
        returnResult(alarm[0], rule);
    }

    @Test
    public void areaDirectionPickedIsSavedAndShownAgain() {
        String sn = addDevice();
        DataCenter.getInstance().getDeviceByMac(sn).isOnline = true;
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"AlarmFunction\":{\"PEAInHumanPed\":true}}}", -1);
        devConfig(sn, "HumanRuleLimit", "{\"Name\":\"HumanRuleLimit\",\"HumanRuleLimit\":{\"SupportLine\":true,\"SupportArea\":true}}", -1);
        devConfig(sn, "Detect.HumanDetection", "{\"Name\":\"Detect.HumanDetection\",\"Detect.HumanDetection\":"
                + "{\"Enable\":true,\"PedRules\":[{\"Enable\":true,\"RuleType\":1,"
                + "\"RuleRegion\":{\"PtsNum\":4,\"Pts\":[[2048,2048],[6144,2048],[6144,6144],[2048,6144]]}}]}}", 0);
        DevAlarmPushSetActivity[] alarm = new DevAlarmPushSetActivity[1];

        pickDirectionAndSave(alarm, R.id.lsi_direction_forward, FunSDK.TS("alert_direction_forward"));
        AlertSetActivity area = openArea(openRule(alarm));
        assertEquals(FunSDK.TS("alert_direction_forward"), area.directionItem.getRightText());
        // Forward is read back as direction 1; the two-way pick below replaces it with 3.
        assertEquals(1, area.previewFragment.getDirection());
        // Leaves the editor by its left icon; the next pick opens new rule and area screens.
        tap(area.titleBar.leftIcon);

        pickDirectionAndSave(alarm, R.id.lsi_direction_two_way, FunSDK.TS("alert_direction_two_way"));
        area = openArea(openRule(alarm));
        assertEquals(FunSDK.TS("alert_direction_two_way"), area.directionItem.getRightText());
        assertEquals(3, area.previewFragment.getDirection());
    }

    /** The cloud detection area (nothing in the code starts it, so it is opened on its own) reads the device's human rule. */
    @Test
    public void cloudDetectAreaReadsTheDevicesHumanRule() {
        String sn = addDevice();
        DataCenter.getInstance().getDeviceByMac(sn).isOnline = true;
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"AlarmFunction\":{\"PEAInHumanPed\":true}}}", -1);
        devConfig(sn, "HumanRuleLimit", "{\"Name\":\"HumanRuleLimit\",\"HumanRuleLimit\":{\"SupportArea\":true}}", -1);
        devConfig(sn, "Detect.HumanDetection", "{\"Name\":\"Detect.HumanDetection\",\"Detect.HumanDetection\":"
                + "{\"Enable\":true,\"PedRules\":[{\"Enable\":false,\"RuleType\":1,"
                + "\"RuleRegion\":{\"PtsNum\":4,\"Pts\":[[1000,1000],[5000,1000],[5000,5000],[1000,5000]]}}]}}", 0);
        // Opened with just a devId extra, the screen loads the device's human rule itself.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CloudDetectAreaSetActivity.class);
        intent.putExtra("devId", sn);
        CloudDetectAreaSetActivity area = open(CloudDetectAreaSetActivity.class, intent);
        assertEquals(4, area.points.size());
        // The rule's Enable false is kept, and the screen still loads its four corners.
        assertEquals(false, area.humanDetectionBean.getPedRules().get(0).isEnable());
        assertEquals(5000, area.humanDetectionBean.getPedRules().get(0).getRuleRegion().getPointsList().get(2).getX(), 1);

        // Once the picture's size is known the area is drawn: its third corner is dragged out and saved.
        View shape = area.drawView;
        // The drag is scaled to device units as in the line test and ends at 7168 by 7168.
        float x = shape.getWidth() / 8192f, y = shape.getHeight() / 8192f;
        touch(shape, MotionEvent.ACTION_DOWN, 6100 * x, 6100 * y);
        touch(shape, MotionEvent.ACTION_MOVE, 7168 * x, 7168 * y);
        touch(shape, MotionEvent.ACTION_UP, 7168 * x, 7168 * y);
        tap(area.findViewById(R.id.btn_save));
        idle();
        // The result's points string is put on the same intent, so a second screen starts from the
        // saved points and shows corner 2 at 7168 in both its points and the rule's region.
        intent.putExtra("points", shadowOf(area).getResultIntent().getStringExtra("points"));
        CloudDetectAreaSetActivity again = open(CloudDetectAreaSetActivity.class, intent);
        assertEquals(7168, again.points.get(2).getX(), 40);
        assertEquals(7168, again.humanDetectionBean.getPedRules().get(0).getRuleRegion().getPointsList().get(2).getY(), 40);
    }

    /** The drawing view is given its points before it has a size; the shape is built from them once it is shown. */
    @Test
    public void areaPointsGivenBeforeTheShapeHasASizeAreDrawnOnceItIsShown() {
        // DrawGeometry is built on a bare activity, and its points are set before layout gives it
        // a size.
        DrawGeometry shape = new DrawGeometry(Robolectric.buildActivity(Activity.class).setup().get());
        shape.setGeometryPoints(new GeometryPoints[]{new GeometryPoints(100, 100), new GeometryPoints(300, 100),
                new GeometryPoints(300, 300), new GeometryPoints(100, 300)});
        shape.layout(0, 0, 800, 600);
        // The focus change, after layout to 800x600, is what builds the shape from the points
        // already given.
        shape.onWindowFocusChanged(true);
        // Four points give geometry type 4, and corner 2 is kept at (300, 300) within 1.
        assertEquals(4, shape.getGeometryType());
        assertEquals(300, shape.getAllPoints()[2].x, 1);
        assertEquals(300, shape.getAllPoints()[2].y, 1);
    }
}
