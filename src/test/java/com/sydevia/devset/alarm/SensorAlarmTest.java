/*
 * Robolectric tests of the door lock alarm screen, DevDyncAlarmActivity. Each test takes the value
 * addDevice returns and stores SystemFunction (with SupportDoorLock) and GetAllDevList configs for
 * it through devConfig before the screen opens. Each change made by a tap, long press or swipe is
 * checked again on a newly opened activity, so a pass means the change outlived the screen that
 * made it. Entry 0 of doorLockList and row 0 of the list are the video motion row, so the
 * configured locks start at index 1.
 */
package com.sydevia.devset.alarm;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cz.czeye.R;
import com.sydevia.MainScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static com.sydevia.devset.DevAboutTest.onScreen;
import static com.sydevia.devset.DevAboutTest.swipeLeft;
import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.open;
import static com.sydevia.devset.support.CamSet.tap;
import static com.sydevia.devset.support.CamSet.touch;
import static com.sydevia.devset.support.CamSet.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The alarm screen of a camera with door locks: a lock's alarm switch, name and removal are kept by the camera. */
@RunWith(RobolectricTestRunner.class)
public class SensorAlarmTest {

    /**
     * Measures the ListView at exactly 1080 px wide and at most 2000 px tall, then lays it out at
     * its measured height, so the adapter's rows exist as child views; before layout getChildAt
     * has no rows to return.
     */
    private static DevDyncAlarmActivity openAlarms() {
        DevDyncAlarmActivity alarms = open(DevDyncAlarmActivity.class);
        ListView locks = alarms.detectionDevList;
        locks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        locks.layout(0, 0, 1080, locks.getMeasuredHeight());
        return alarms;
    }

    @Test
    public void lockAlarmSwitchedOnAndOffReadsBack() {
        String sn = addDevice();
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"AlarmFunction\":{},"
                + "\"OtherFunction\":{\"SupportDoorLock\":true}}}", -1);
        devConfig(sn, "GetAllDevList", "{\"Name\":\"GetAllDevList\",\"GetAllDevList\":[{\"DoorLockID\":\"lock_1\","
                + "\"DoorLockName\":\"Front door\",\"DevType\":1,\"Enable\":false,\"EventHandler\":{\"MessageEnable\":true}}]}", -1);

        // Both passes share one stored config: the lock starts with Enable false, so the first
        // pass expects false, taps and reads true back, and the second starts from that true, taps
        // and reads false.
        for (boolean on : new boolean[]{true, false}) {
            DevDyncAlarmActivity alarms = openAlarms();
            assertEquals("Front door", alarms.doorLockList.get(1).DoorLockName);
            assertEquals(!on, alarms.doorLockList.get(1).Enable);
            // Child 1 is the first lock's row because child 0 is the motion row.
            tap(alarms.detectionDevList.getChildAt(1).findViewById(R.id.item_right_iv));

            DevDyncAlarmActivity again = openAlarms();
            assertEquals(on, again.doorLockList.get(1).Enable);
            // MessageEnable is still true after each toggle, so writing Enable must keep the
            // lock's other EventHandler fields.
            assertEquals(true, again.doorLockList.get(1).EventHandler.MessageEnable);
        }
    }

    /** A finger held on a view until its long press fires, then lifted. */
    private static void longPress(View view) {
        // The touch point is the view's centre in window coordinates, and the events go to the
        // root view so they travel down the hierarchy as a real finger's would.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View screen = view.getRootView();
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten steps of 100 ms hold the finger for 1 s; idle runs after each step so the long-press
        // callback posted on ACTION_DOWN can run once its delay has passed.
        for (int i = 0; i < 10; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            idle();
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.item_left_title)).getText().toString();
    }

    /**
     * A fixed 360x640 dp xxhdpi screen and native graphics give the rows real sizes and positions
     * for the on-screen checks and gestures below.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lockRenamedAndAnotherDeletedStaySoWhenTheListIsReadAgain() {
        String sn = addDevice();
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"AlarmFunction\":{},"
                + "\"OtherFunction\":{\"SupportDoorLock\":true}}}", -1);
        devConfig(sn, "GetAllDevList", "{\"Name\":\"GetAllDevList\",\"GetAllDevList\":["
                + "{\"DoorLockID\":\"lock_1\",\"DoorLockName\":\"Front door\",\"DevType\":1,\"EventHandler\":{}},"
                + "{\"DoorLockID\":\"lock_2\",\"DoorLockName\":\"Back door\",\"DevType\":1,\"EventHandler\":{}}]}", -1);
        DevDyncAlarmActivity alarms = open(DevDyncAlarmActivity.class);

        // A long press on the first lock's row opens the rename dialog, holding its name.
        View front = MainScreenTest.shownRow(alarms.detectionDevList, 1);
        assertTrue(onScreen(front));
        longPress(front);
        // The long press must have opened the dialog for getLatestDialog to return a showing one;
        // its dev_name field starts with the lock's stored name.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText field = dialog.findViewById(R.id.dev_name);
        assertEquals("Front door", field.getText().toString());
        type(field, "Porch");
        assertTrue(onScreen(dialog.findViewById(R.id.modify_ok)));
        touch(dialog.findViewById(R.id.modify_ok), 1);
        // After OK the dialog is closed and row 1 already shows the new name, before any
        // reopening.
        assertFalse(dialog.isShowing());
        assertEquals("Porch", name(MainScreenTest.shownRow(alarms.detectionDevList, 1)));

        // A swipe on the second lock's row brings its Delete onto the screen.
        View back = MainScreenTest.shownRow(alarms.detectionDevList, 2);
        View delete = back.findViewById(R.id.slide_delete);
        // Delete starts off the screen inside the row; the left swipe brings it into view.
        assertFalse(onScreen(delete));
        swipeLeft(back);
        assertTrue(onScreen(delete));
        touch(delete, 1);
        // The three rows before the delete (motion row plus two locks) become two: the motion row
        // and Porch.
        assertEquals(2, alarms.detectionDevList.getCount());

        // Opened again, the screen reads the camera's list: the first lock by its new name, the second gone.
        DevDyncAlarmActivity again = open(DevDyncAlarmActivity.class);
        assertEquals(2, again.detectionDevList.getCount());
        assertEquals("Porch", name(MainScreenTest.shownRow(again.detectionDevList, 1)));
    }

    /** A camera that takes door locks but has none paired yet: its alarm screen lists just its video motion row. */
    @Test
    public void cameraWithNoLockPairedListsItsMotionRow() {
        String sn = addDevice();
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"AlarmFunction\":{},"
                + "\"OtherFunction\":{\"SupportDoorLock\":true}}}", -1);
        devConfig(sn, "GetAllDevList", "{\"Name\":\"GetAllDevList\",\"GetAllDevList\":[]}", -1);
        DevDyncAlarmActivity alarms = openAlarms();
        // An empty GetAllDevList still yields one doorLockList entry, the DevType 0 motion row,
        // and one list row.
        assertEquals(1, alarms.doorLockList.size());
        assertEquals(0, alarms.doorLockList.get(0).DevType);
        assertEquals(1, alarms.detectionDevList.getCount());
    }
}
