/*
 * Robolectric tests of the camera linkage screen, reached from the settings menu of a device whose
 * SystemFunction marks SupportGunBallTwoSensorPtzLocate. Touches are sent straight to the screen's
 * GL view at points computed from playLayoutB's size. A touch inside the picture moves the marker,
 * and saving stores OPGunBallPtzLocateAdjust, which held reads back from FunSDK's private devices
 * map. A touch at a border records a PTZ command in FunSDK.ptzCommands until the finger lifts.
 */
package com.sydevia.devset.cameralink;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.devset.DevSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.sydevia.devset.support.CamSet.tap;
import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.next;
import static com.sydevia.devset.support.CamSet.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Camera linkage of a gun-and-ball camera: the point picked on the second picture is sent to the device. */
@RunWith(RobolectricTestRunner.class)
public class CameraLinkTest {

    /** The value the stand-in device holds for a config. */
    private static Object held(String sn, String name) throws Exception {
        // Reflection reads FunSDK's static devices map by serial, then that entry's configs map by
        // name; an unknown serial leaves d null so getClass throws, and a config never saved gives
        // null.
        java.lang.reflect.Field f = FunSDK.class.getDeclaredField("devices");
        f.setAccessible(true);
        Object d = ((Map<?, ?>) f.get(null)).get(sn);
        java.lang.reflect.Field c = d.getClass().getDeclaredField("configs");
        c.setAccessible(true);
        return ((Map<?, ?>) c.get(d)).get(name);
    }

    /**
     * Sends one event with the given action at view coordinates x, y and recycles it after
     * dispatch, so a tap is a DOWN call followed by an UP call.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void pointPickedOnThePictureIsSavedOnTheDevice() throws Exception {
        String sn = addDevice();
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":"
                + "{\"OtherFunction\":{\"SupportGunBallTwoSensorPtzLocate\":true}}}", -1);
        DevSettingActivity menu = open(DevSettingActivity.class);
        assertEquals(View.VISIBLE, menu.cameraLinkItem.getVisibility());
        tap(menu.findViewById(R.id.basic_camera_link));
        CameraLinkActivity link = next(menu, CameraLinkActivity.class);

        // The marker starts in the middle of the second picture: no offset.
        int w = link.playLayoutB.getWidth();
        int h = link.playLayoutB.getHeight();
        // playLayoutB must already be laid out with a real size, since every touch point below is
        // computed from it.
        assertTrue(w > 0 && h > 0);
        assertEquals(View.GONE, link.resetText.getVisibility());

        // Dragging to a quarter from the right and the top moves the marker and offers a reset.
        touch(link.glView, MotionEvent.ACTION_DOWN, w * 3 / 4f, h / 4f);
        touch(link.glView, MotionEvent.ACTION_UP, w * 3 / 4f, h / 4f);
        idle();
        assertEquals(View.VISIBLE, link.resetText.getVisibility());
        // popLayout is INVISIBLE rather than GONE after the drag.
        assertEquals(View.INVISIBLE, link.popLayout.getVisibility());

        // The title bar's right text saves: the screen toasts success and finishes.
        tap(link.titleBar.rightText);
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertTrue(link.isFinishing());
        JSONObject offset = ((JSONArray) held(sn, "OPGunBallPtzLocateAdjust")).getJSONObject(0);
        // Both offsets must fall within 60 of 2048, from 1988 to 2108, for the point a quarter in
        // from the right and from the top.
        assertEquals(2048, offset.getIntValue("xoffset"), 60);
        assertEquals(2048, offset.getIntValue("yoffset"), 60);
    }

    @Test
    public void dragAtTheBorderTurnsTheCameraAndResetCentresTheMarker() throws Exception {
        String sn = addDevice();
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":"
                + "{\"OtherFunction\":{\"SupportGunBallTwoSensorPtzLocate\":true}}}", -1);
        DevSettingActivity menu = open(DevSettingActivity.class);
        tap(menu.findViewById(R.id.basic_camera_link));
        CameraLinkActivity link = next(menu, CameraLinkActivity.class);
        int w = link.playLayoutB.getWidth();
        int h = link.playLayoutB.getHeight();

        // A finger at the right edge turns the camera right (3) until it is lifted.
        touch(link.glView, MotionEvent.ACTION_DOWN, w - 2, h / 2f);
        // ptzCommands keeps the latest command per serial; as read here, index 1 is the direction
        // and index 2 is 0 while moving and 1 once stopped.
        int[] moving = FunSDK.ptzCommands.get(sn);
        assertEquals(3, moving[1]);
        assertEquals(0, moving[2]);
        touch(link.glView, MotionEvent.ACTION_UP, w - 2, h / 2f);
        int[] stopped = FunSDK.ptzCommands.get(sn);
        assertEquals(3, stopped[1]);
        assertEquals(1, stopped[2]);

        // Reset puts the marker back in the middle, so the device is told no offset.
        com.sydevia.devset.support.CamSet.later();
        tap(link.resetText);
        // Reset hides itself once the marker is back in the middle.
        assertEquals(View.GONE, link.resetText.getVisibility());
        tap(link.titleBar.rightText);
        idle();
        JSONObject offset = ((JSONArray) held(sn, "OPGunBallPtzLocateAdjust")).getJSONObject(0);
        // After reset both offsets must lie within 60 of 0.
        assertEquals(0, offset.getIntValue("xoffset"), 60);
        assertEquals(0, offset.getIntValue("yoffset"), 60);
    }

    @Test
    public void dragIntoACornerTurnsTheCameraAlongTheDeeperSide() {
        String sn = addDevice();
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":"
                + "{\"OtherFunction\":{\"SupportGunBallTwoSensorPtzLocate\":true}}}", -1);
        DevSettingActivity menu = open(DevSettingActivity.class);
        tap(menu.findViewById(R.id.basic_camera_link));
        CameraLinkActivity link = next(menu, CameraLinkActivity.class);
        int w = link.playLayoutB.getWidth();
        int h = link.playLayoutB.getHeight();
        // The corner touches are placed relative to half the marker size.
        int half = link.cursorSize / 2;

        // Top-right corner, just past the right strip's edge but deep past the top: up (0), not right.
        touch(link.glView, MotionEvent.ACTION_DOWN, w - half + 2, 2);
        assertEquals(0, FunSDK.ptzCommands.get(sn)[1]);
        touch(link.glView, MotionEvent.ACTION_UP, w - half + 2, 2);
        // Bottom-left corner, deep past the bottom: down (1), not left.
        touch(link.glView, MotionEvent.ACTION_DOWN, half - 2, h - 2);
        assertEquals(1, FunSDK.ptzCommands.get(sn)[1]);
        touch(link.glView, MotionEvent.ACTION_UP, half - 2, h - 2);
    }
}
