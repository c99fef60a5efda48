/*
 * Robolectric tests that drive the preset screens, the live view's preset, tour and keypad panels,
 * and then read back what the camera holds by querying its configuration through FunSDK.
 * openPresets walks the chain of screens: settings, smart device row, the intro when it appears,
 * then the preset screen. edit and returnResult then open a tile's edit screen and hand its result
 * back. devicePreset seeds presets with the same OPPTZControl command the screens send, and
 * deviceConfig and deviceTours check the camera's side afterwards. Each test calls addPresetCamera
 * or addPtzCamera with its own serial number before opening any screen, so tests do not share
 * camera data.
 */
package com.sydevia.devset.preset;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.activity.monitor.LiveViewPtzTest;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.preset.view.PresetActivity;
import com.sydevia.devset.preset.view.PresetEditActivity;
import com.sydevia.devset.preset.view.PresetFragment;
import com.sydevia.devset.preset.view.PresetEditAllActivity;
import com.sydevia.devset.preset.view.PresetPreActivity;
import com.sydevia.devset.smartdevice.view.SmartDeviceAlarmActivity;
import com.sydevia.devset.tour.view.TourFragment;

import com.sydevia.devset.support.Consent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import com.sydevia.devset.support.CamSet;
import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Presets and tours of a PTZ camera: the stand-in camera keeps them per channel (Uart.PTZPreset,
 * Uart.PTZTour) as the OPPTZControl commands change them.
 */
@RunWith(RobolectricTestRunner.class)
public class PresetAndTourTest {

    @Rule
    public final Consent consent = Consent.inDialog();

    /** The tile a page's grid shows for a position, bound by the screen's own adapter. */
    static View tile(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
        // assert fails with the tile's position instead of a later NullPointerException.
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        assertNotNull("tile " + position + " is on the panel", holder);
        return holder.itemView;
    }

    /**
     * Counts how many times openPresets met the intro screen. Tests compare a value taken before
     * and after, not an absolute count, because other tests may already have raised it.
     */
    static int intros;

    static PresetActivity openPresets() {
        // Each screen is built from the intent its predecessor started, and idle() lets the work
        // it posted during setup run before the next tap.
        DevSettingActivity settings = Robolectric.buildActivity(DevSettingActivity.class, new Intent()).setup().get();
        idle();
        tap(settings.findViewById(R.id.smart_device_set));
        Intent next = shadowOf(settings).getNextStartedActivity();
        SmartDeviceAlarmActivity smart = Robolectric.buildActivity(SmartDeviceAlarmActivity.class, next).setup().get();
        idle();
        tap(smart.findViewById(R.id.list_preset));
        next = shadowOf(smart).getNextStartedActivity();
        // getNextStartedActivity consumes the started intent, so the intro's own next intent has
        // to be taken from the intro activity rather than from smart.
        if (PresetPreActivity.class.getName().equals(next.getComponent().getClassName())) {
            // The first visit shows the presets' intro; its confirm button goes on.
            intros++;
            PresetPreActivity intro = Robolectric.buildActivity(PresetPreActivity.class, next).setup().get();
            tap(intro.confirmButton);
            next = shadowOf(intro).getNextStartedActivity();
        }
        assertEquals(PresetActivity.class.getName(), next.getComponent().getClassName());
        PresetActivity presets = Robolectric.buildActivity(PresetActivity.class, next).setup().get();
        idle();
        // Advancing the main looper's clock by two seconds runs posts delayed up to that time, and
        // the following idle() runs whatever those posts queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idle();
        return presets;
    }

    /**
     * Pages hold four tiles each in this helper, so index 5 picks page 1 (5 / 4) and tile 1 (5 %
     * 4). The long press starts the edit screen for a result, which is why the intent is taken
     * from getNextStartedActivityForResult.
     */
    static PresetEditActivity edit(PresetActivity presets, int index) {
        RecyclerView grid = presets.pageViews.get(index / 4).findViewById(R.id.recycler_view);
        tile(grid, index % 4).performLongClick();
        Intent next = shadowOf(presets).getNextStartedActivityForResult().intent;
        assertEquals(PresetEditActivity.class.getName(), next.getComponent().getClassName());
        PresetEditActivity edit = Robolectric.buildActivity(PresetEditActivity.class, next).setup().get();
        idle();
        return edit;
    }

    static void returnResult(PresetActivity presets, PresetEditActivity edit) {
        // The edit screen must have finished, because only then are its result code and intent
        // final.
        assertTrue(edit.isFinishing());
        // receiveResult finds the pending request by an intent equal to the one started (same
        // component) and calls the preset screen's onActivityResult with the edit screen's result.
        shadowOf(presets).receiveResult(new Intent(presets, PresetEditActivity.class),
                shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();
    }

    @Test
    public void addRenameAndDeleteAPreset() {
        // Each test uses its own serial number, so presets stored by one test never show up in
        // another.
        String sn = "e1e2e3e4e5e6e701";
        addPresetCamera(sn);
        PresetActivity presets = openPresets();
        assertFalse(presets.isFinishing());
        assertTrue("the stream plays", presets.isPlaying());
        assertEquals(0, presets.presetList.size());

        // Add: the camera stores its position as preset 1 under the default name.
        tap(presets.addPresetButton);
        assertEquals(FunSDK.TS("add_success"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, presets.presetList.size());
        assertEquals(1, presets.presetList.get(0).presetId);
        assertEquals(FunSDK.TS("preset") + 1, presets.presetList.get(0).name);
        // A freshly opened screen loads from the camera, so this checks that the preset was stored
        // there and not only added to the list.
        assertEquals(1, openPresets().presetList.size());
        // Tapping its tile sends the camera to it.
        tap(tile(presets.pageViews.get(0).findViewById(R.id.recycler_view), 0));
        // The camera's position reads 1 after the tap, which is the id of the preset the tile
        // holds.
        assertEquals(1, deviceConfig(sn, "PTZ.Position.[0]", -1).getIntValue("PTZ.Position.[0]"));

        // Rename: an empty name is refused, a new one is stored and shown.
        PresetEditActivity edit = edit(presets, 0);
        // The name row's second child is taken as the save control and its third as delete. A
        // blank name of two spaces must be refused with the naming tip.
        CamSet.type(edit.nameEdit, "  ");
        tap(((LinearLayout) edit.nameEdit.getParent()).getChildAt(1));
        assertEquals(FunSDK.TS("TR_Preset_Named_Tips"), ShadowToast.getTextOfLatestToast());
        CamSet.type(edit.nameEdit, "Gate");
        tap(((LinearLayout) edit.nameEdit.getParent()).getChildAt(1));
        idle();
        returnResult(presets, edit);
        assertEquals("Gate", presets.presetList.get(0).name);
        // Reopening checks that the new name reached the camera.
        PresetActivity reopened = openPresets();
        assertEquals(1, reopened.presetList.size());
        assertEquals("Gate", reopened.presetList.get(0).name);

        // Delete: gone from the screen and from the camera.
        edit = edit(presets, 0);
        tap(((LinearLayout) edit.nameEdit.getParent()).getChildAt(2));
        idle();
        returnResult(presets, edit);
        assertEquals(0, presets.presetList.size());
        assertEquals(0, openPresets().presetList.size());
    }

    @Test
    public void aDragOnThePresetsVideoTurnsTheCameraAndLiftingStopsIt() {
        String sn = "e1e2e3e4e5e6e708";
        addPresetCamera(sn);
        PresetActivity presets = openPresets();
        View video = presets.findViewById(R.id.video_view);
        assertTrue("a user sees the video", video.isShown());
        CamSet.dragRightTurnsChannel0(video, sn, video.getWidth() / 4f, video.getHeight() / 2f);
    }

    @Test
    public void aPresetRenamedTwiceKeepsTheSensorLinkedToIt() {
        String sn = "e1e2e3e4e5e6e707";
        addPresetCamera(sn);
        // Preset 1 is seeded on the camera before the sensor link that points to it.
        devicePreset(sn, 1, "Door");
        // The door sensor turns the camera to preset 1 when it alarms.
        CamSet.devConfig(sn, "Consumer.SensorAlarm", "{\"Name\":\"Consumer.SensorAlarm\",\"Consumer.SensorAlarm\":"
                + "{\"SensorDevCfgList\":[{\"DevID\":\"5e5e2001\",\"DevName\":\"Door\",\"DevType\":1,\"ConsSensorAlarm\":"
                + "{\"Enable\":true,\"EventHandler\":{\"PtzEnable\":true,\"PtzLink\":[[\"Preset\",1]]}}}]}}", -1);
        PresetActivity presets = openPresets();
        // Renaming twice checks that the link survives each rename. After each one the sensor's
        // first PtzLink entry must still read ["Preset", 1].
        for (String name : new String[]{"Gate", "Porch"}) {
            PresetEditActivity edit = edit(presets, 0);
            CamSet.type(edit.nameEdit, name);
            tap(((LinearLayout) edit.nameEdit.getParent()).getChildAt(1));
            idle();
            returnResult(presets, edit);
            assertEquals(name, openPresets().presetList.get(0).name);
            JSONArray link = deviceConfig(sn, "Consumer.SensorAlarm", -1).getJSONObject("Consumer.SensorAlarm")
                    .getJSONArray("SensorDevCfgList").getJSONObject(0).getJSONObject("ConsSensorAlarm")
                    .getJSONObject("EventHandler").getJSONArray("PtzLink").getJSONArray(0);
            assertEquals("Preset", link.getString(0));
            assertEquals(1, link.getIntValue(1));
        }
    }

    /** The camera's tours as it answers Uart.PTZTour for channel 0. */
    static JSONArray deviceTours(String sn) {
        // Passes channel 0 and reads the array under the channel-indexed key.
        return deviceConfig(sn, "Uart.PTZTour.[0]", 0).getJSONArray("Uart.PTZTour.[0]");
    }

    public static JSONObject deviceConfig(String sn, String name, int channel) {
        // The callback cannot assign a local variable, so the answer is written into a one-element
        // array.
        final String[] answer = new String[1];
        // GetId registers the callback and returns the handle that the config request below
        // reports to.
        int user = FunSDK.GetId(0, new IFunSDKResult() {
            @Override
            public int OnFunSDKResult(android.os.Message msg, MsgContent ex) {
                // String.trim drops every character up to U+0020 at both ends, which includes NULs
                // padding the returned buffer.
                answer[0] = new String(ex.pData).trim();
                return 0;
            }
        });
        FunSDK.DevGetConfigByJson(user, sn, name, 4096, channel, 8000, 0);
        // The request answers asynchronously; idle() runs the main looper so the callback has
        // filled answer[0] before it is parsed.
        idle();
        return JSON.parseObject(answer[0]);
    }

    static void devicePreset(String sn, int id, String name) {
        // Builds the SetPreset command for channel 0 with the given preset id and name as JSON
        // text.
        String json = "{\"Name\":\"OPPTZControl\",\"OPPTZControl\":{\"Command\":\"SetPreset\",\"Parameter\":"
                + "{\"Channel\":0,\"Preset\":" + id + ",\"PresetName\":\"" + name + "\"}}}";
        FunSDK.DevCmdGeneral(0, sn, 1400, "SetPreset", -1, 8000, json.getBytes(), -1, 0);
    }

    /** A PTZ camera whose abilities show the settings' smart device row and the live view's preset and track buttons. */
    public static void addPresetCamera(String sn) {
        addDevice(sn, "Porch", 0, true);
        // These abilities make the settings show the smart device row and the live view show its
        // preset and track buttons.
        CamSet.devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{"
                + "\"AlarmFunction\":{\"ConsumerRemote\":true,\"SensorAlarmCenter\":true},\"OtherFunction\":"
                + "{\"SupportConsSensorAlarmLink\":true,\"SupportPTZDirectionControl\":true,"
                + "\"SupportSetPTZPresetAttribute\":true,\"SupportDetectTrack\":true}}}", -1);
    }

    @Test
    public void aPresetTappedOnTheLiveViewsPanelIsCalled() {
        String sn = "e1e2e3e4e5e6e703";
        addPresetCamera(sn);
        devicePreset(sn, 1, "Door");
        devicePreset(sn, 2, "Gate");
        MonitorActivity live = LiveViewPtzTest.openLiveView(sn);
        // The add-preset button opens the panel in call mode, which is why editMode is false
        // below.
        tap(live.bottomFragment.addPresetRightButton);
        PresetFragment panel = (PresetFragment) live.getSupportFragmentManager()
                .findFragmentByTag(PresetFragment.class.getName());
        assertFalse(panel.editMode);
        assertEquals(2, panel.presets.size());

        // Tapping the second tile turns the camera to preset 2.
        CamSet.tap(tile(panel.pageViews.get(0).findViewById(R.id.recycler_view), 1));
        idle();
        assertEquals(2, deviceConfig(sn, "PTZ.Position.[0]", -1).getIntValue("PTZ.Position.[0]"));
    }

    @Test
    public void theTrackPanelsThreeTourPointsAreSetBeforeItsTourStarts() {
        String sn = "e1e2e3e4e5e6e704";
        addPresetCamera(sn);
        MonitorActivity live = LiveViewPtzTest.openLiveView(sn);
        tap(live.bottomFragment.detectTrackButton);
        TourFragment panel = live.bottomFragment.tourFragment;
        tap(panel.startText);
        // Start is refused with this tip while any of the three points is unset.
        assertEquals(FunSDK.TS("TR_Please_Set_All_Point_First"), ShadowToast.getTextOfLatestToast());

        // Each point tapped stores the camera's position as a preset and adds it to the tour.
        for (android.widget.TextView point : new android.widget.TextView[]{panel.point2Text, panel.point1Text, panel.point3Text}) {
            tap(point);
            assertTrue(point.isSelected());
        }
        // The camera's first tour on channel 0 then holds one entry per point.
        assertEquals(3, deviceTours(sn).getJSONObject(0).getJSONArray("Tour").size());
        tap(panel.startText);
        idle();
        assertTrue(panel.touring);
    }

    @Test
    public void aTourOfThreePresetsIsSetAndStartedFromTheLiveView() {
        String sn = "e1e2e3e4e5e6e702";
        // Uses the live view test's PTZ camera, not addPresetCamera.
        LiveViewPtzTest.addPtzCamera(sn);
        devicePreset(sn, 1, "Door");
        devicePreset(sn, 2, "Gate");
        devicePreset(sn, 3, "Drive");
        MonitorActivity live = LiveViewPtzTest.openLiveView(sn);

        // The preset panel in tour mode lists the camera's presets. Its tour button is kept
        // invisible by the panel, so the panel is opened as that button opens it.
        live.bottomFragment.showPresetPanel(true);
        idle();
        PresetFragment panel = (PresetFragment) live.getSupportFragmentManager()
                .findFragmentByTag(PresetFragment.class.getName());
        assertTrue(panel.editMode);
        assertEquals(3, panel.presets.size());
        // Start stays disabled until tiles have been put into the tour.
        assertFalse(panel.startTourButton.isEnabled());

        // Tapping the three tiles puts them into the tour in order; then the tour can start.
        RecyclerView grid = panel.pageViews.get(0).findViewById(R.id.recycler_view);
        // Tiles 0, 1 and 2 hold presets 1, 2 and 3, so tapping positions 2, 0, 1 gives a tour with
        // ids 3, 1, 2, as the asserts below check.
        for (int i : new int[]{2, 0, 1}) {
            CamSet.tap(tile(grid, i));
            idle();
        }
        assertTrue(panel.startTourButton.isEnabled());
        JSONArray points = deviceTours(sn).getJSONObject(0).getJSONArray("Tour");
        assertEquals(3, points.size());
        assertEquals(3, points.getJSONObject(0).getIntValue("Id"));
        assertEquals(1, points.getJSONObject(1).getIntValue("Id"));
        assertEquals(2, points.getJSONObject(2).getIntValue("Id"));

        tap(panel.startTourButton);
        assertTrue(panel.touring);
        // While touring, the same button offers to stop the tour.
        assertEquals(FunSDK.TS("stop_tour"), panel.startTourButton.getText().toString());

        // Opened again, the panel shows the tour the camera holds.
        MonitorActivity again = LiveViewPtzTest.openLiveView(sn);
        again.bottomFragment.showPresetPanel(true);
        idle();
        PresetFragment reopened = (PresetFragment) again.getSupportFragmentManager()
                .findFragmentByTag(PresetFragment.class.getName());
        // A new live view reads the tour back from the camera in the order it was built.
        assertArrayEquals(new int[]{3, 1, 2}, reopened.tourPresetIds);
    }

    @Test
    public void theFirstVisitShowsTheIntroAndTwoAddedPresetsAreListed() {
        addPresetCamera("e1e2e3e4e5e6e705");
        int before = intros;
        PresetActivity presets = openPresets();
        // Only the first visit passes through the intro, so the counter rises by exactly one.
        assertEquals(before + 1, intros);
        tap(presets.addPresetButton);
        tap(presets.addPresetButton);
        PresetActivity again = openPresets();
        assertEquals("the intro shows once", before + 1, intros);
        assertEquals(2, again.presetList.size());
        // Default names are the preset text followed by the id, so the second preset added is
        // named preset 2.
        assertEquals(FunSDK.TS("preset") + 2, again.presetList.get(1).name);
    }

    @Test
    public void twoCheckedPresetsAreDeletedTogetherFromTheLiveViewsPanel() {
        String sn = "e1e2e3e4e5e6e706";
        addPresetCamera(sn);
        devicePreset(sn, 1, "Door");
        devicePreset(sn, 2, "Gate");
        devicePreset(sn, 3, "Drive");
        MonitorActivity live = LiveViewPtzTest.openLiveView(sn);
        tap(live.bottomFragment.addPresetRightButton);
        PresetFragment panel = (PresetFragment) live.getSupportFragmentManager()
                .findFragmentByTag(PresetFragment.class.getName());
        tap(panel.editSetButton);
        // The edit-all screen is started without a request for a result, so its intent comes from
        // getNextStartedActivity.
        PresetEditAllActivity all = Robolectric.buildActivity(PresetEditAllActivity.class,
                shadowOf(live).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(3, all.listAdapter.getCount());

        // Nothing checked: the code asks for a choice; then Door and Drive are deleted.
        View delete = ((android.view.ViewGroup) all.listView.getParent()).getChildAt(1);
        tap(delete);
        assertEquals(FunSDK.TS("TR_Select_Preset"), ShadowToast.getTextOfLatestToast());
        // Checking positions 0 and 2 selects Door (id 1) and Drive (id 3), so only preset 2 is
        // left on the camera.
        all.listView.setItemChecked(0, true);
        all.listView.setItemChecked(2, true);
        tap(delete);
        idle();
        assertTrue(all.isFinishing());
        JSONArray left = deviceConfig(sn, "Uart.PTZPreset.[0]", 0).getJSONArray("Uart.PTZPreset.[0]");
        assertEquals(1, left.size());
        assertEquals(2, left.getJSONObject(0).getIntValue("Id"));
    }

    @Test
    public void theKeypadClearsTheZerosLeftWhenTheFirstDigitOfANumberIsDeleted() {
        String sn = "e1e2e3e4e5e6e709";
        addPresetCamera(sn);
        MonitorActivity live = LiveViewPtzTest.openLiveView(sn);
        tap(live.bottomFragment.addPresetRightButton);
        PresetFragment panel = (PresetFragment) live.getSupportFragmentManager()
                .findFragmentByTag(PresetFragment.class.getName());
        tap(panel.moreButton);
        Dialog keypad = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.btn_keypad_1, R.id.btn_keypad_0, R.id.btn_keypad_0}) {
            tap(keypad.findViewById(id));
        }
        EditText input = keypad.findViewById(R.id.et_preset_input);
        // Digits append in the order tapped, giving 100.
        assertEquals("100", input.getText().toString());

        // The 1 deleted leaves "00", no preset number: the zeros go too, with the range tip.
        input.setSelection(1);
        tap(keypad.findViewById(R.id.iv_back));
        assertEquals("", input.getText().toString());
        assertEquals(FunSDK.TS("TR_Preset_Range"), ShadowToast.getTextOfLatestToast());
    }
}
