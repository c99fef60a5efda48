/*
 * Tests the station's scene list (IOTSceneSetActivity) and scene editor (IOTAddSceneActivity).
 * Each test seeds configs with devConfig under its own serial and opens the list through
 * WbsSettingsTest.fromDeviceList. The static helpers chain together: editFirstScene opens the
 * first row's editor, changeTimer and addTimerScene continue into AddTimerActivity through
 * saveTimer, and sensorScene, alarmSounds and sound reach the audio-cloud sound editor.
 * IotCloudVoiceTest uses those last three as well. Every read-back opens a fresh list activity
 * with the same intent, so the checks see what saving stored, not what an open screen still holds.
 */
package com.sydevia.devset.iot;

import com.sydevia.devset.support.CamSet;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.AudioCloudServer;
import com.lib.FunSDK;
import com.sydevia.devset.iot.view.AddTimerActivity;
import com.sydevia.devset.iot.view.IOTAddSceneActivity;
import com.sydevia.devset.iot.view.IOTAlarmVoiceActivity;
import com.sydevia.devset.iot.view.IOTSceneSetActivity;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.sydevia.devset.wbs.WbsSettingsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.cloud.audio.AudioCloudClient;

import static com.sydevia.devset.iot.AddIotTest.layout;
import static com.sydevia.devset.iot.AddIotTest.sensors;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.idleUntil;
import static com.sydevia.devset.support.CamSet.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The base station's IoT scenes, opened from the station's row in the device list: the arming mode
 * and the scenes the station holds are shown, a mode chosen is saved and reads back on reopening,
 * and a scene deleted is gone from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class IotSceneSetTest {

    /**
     * Lays the list out first, since a RecyclerView gives no view holders before layout. A
     * position with no bound row returns null and fails on findViewById.
     */
    static String sceneName(RecyclerView list, int position) {
        layout(list);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_scene_name))
                .getText().toString();
    }

    @Test
    public void modeSavedReadsBackAndSceneDeletedLeavesTheList() {
        String sn = WbsSettingsTest.serial("c4d9");
        String account = WbsSettingsTest.accountWith(sn);
        sensors(sn);
        // CurMode 0 reads back as the disarm button on and leave-home off, as the first asserts
        // show.
        devConfig(sn, "IOT.GateWayMode", "{\"Name\":\"IOT.GateWayMode\",\"IOT.GateWayMode\":{\"CurMode\":0}}", -1);
        devConfig(sn, "IOT.Timer", "{\"Name\":\"IOT.Timer\",\"IOT.Timer\":[{\"ID\":\"timer_1\",\"Name\":\"Night\"}]}", -1);
        // Two scenes: iot_1 of DevType 1 in mode 2, and timer_1 of DevType 2 in mode 1. The list
        // shows them in this order, and the timer row takes its name "Night" from the IOT.Timer
        // entry whose ID matches.
        devConfig(sn, "IOT.GateWayScene", "{\"Name\":\"IOT.GateWayScene\",\"IOT.GateWayScene\":["
                + "{\"DevID\":\"iot_1\",\"DevType\":1,\"Modes\":[2]},{\"DevID\":\"timer_1\",\"DevType\":2,\"Modes\":[1]}]}", -1);

        Intent intent = WbsSettingsTest.fromDeviceList(account, sn, R.id.btn_iot_scene_set);
        // Tapping btn_iot_scene_set on the station's device-list row starts the scene screen.
        assertEquals(IOTSceneSetActivity.class.getName(), intent.getComponent().getClassName());
        IOTSceneSetActivity scenes = open(IOTSceneSetActivity.class, intent);
        assertEquals(1, scenes.disarmBtn.getBtnValue());
        assertEquals(0, scenes.leaveHomeBtn.getBtnValue());
        assertEquals(2, scenes.sceneAdapter.getItemCount());
        assertEquals("Front door", sceneName(scenes.rvSceneList, 0));
        assertEquals("Night", sceneName(scenes.rvSceneList, 1));

        // Tapping leave-home saves the mode at once. idle lets the save finish and the toast
        // appear, and it also switches disarm off.
        CamSet.tap(scenes.leaveHomeBtn);
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, scenes.leaveHomeBtn.getBtnValue());
        assertEquals(0, scenes.disarmBtn.getBtnValue());

        // Lays the list out again, since the mode change may have rebound its rows.
        layout(scenes.rvSceneList);
        View timerRow = scenes.rvSceneList.findViewHolderForAdapterPosition(1).itemView;
        // Deletes the second row, the timer scene, leaving only the sensor scene at position 0.
        CamSet.tap(timerRow.findViewById(R.id.btn_delete_scene));
        idle();
        assertEquals(FunSDK.TS("Delete_S"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, scenes.sceneAdapter.getItemCount());
        assertEquals("Front door", sceneName(scenes.rvSceneList, 0));

        // Reopening with the same intent reads back what was stored: the leave-home mode and one
        // scene.
        IOTSceneSetActivity again = open(IOTSceneSetActivity.class, intent);
        assertEquals(1, again.leaveHomeBtn.getBtnValue());
        assertEquals(0, again.disarmBtn.getBtnValue());
        assertEquals(1, again.sceneAdapter.getItemCount());
    }

    @Test
    public void aNewStationShowsNoScenes() {
        String sn = WbsSettingsTest.serial("c4da");
        Intent intent = WbsSettingsTest.fromDeviceList(WbsSettingsTest.accountWith(sn), sn, R.id.btn_iot_scene_set);
        IOTSceneSetActivity scenes = open(IOTSceneSetActivity.class, intent);
        layout(scenes.rvSceneList);
        // With no IOT.GateWayScene config the list is empty.
        assertEquals(0, scenes.sceneAdapter.getItemCount());
        // With no IOT.GateWayMode config, disarm is shown on.
        assertEquals(1, scenes.disarmBtn.getBtnValue());
    }

    @Test
    public void sceneAddedForASensorAndChangedShowsInTheList() {
        String sn = WbsSettingsTest.serial("c4db");
        String account = WbsSettingsTest.accountWith(sn);
        sensors(sn);
        devConfig(sn, "IOT.Timer", "{\"Name\":\"IOT.Timer\",\"IOT.Timer\":[{\"ID\":\"timer_1\",\"Name\":\"Night\"}]}", -1);
        // One timer scene already exists, so the sensor scene added below becomes row 1.
        devConfig(sn, "IOT.GateWayScene", "{\"Name\":\"IOT.GateWayScene\",\"IOT.GateWayScene\":["
                + "{\"DevID\":\"timer_1\",\"DevType\":2,\"Modes\":[1]}]}", -1);
        Intent intent = WbsSettingsTest.fromDeviceList(account, sn, R.id.btn_iot_scene_set);
        IOTSceneSetActivity scenes = open(IOTSceneSetActivity.class, intent);
        CamSet.tap(scenes.findViewById(R.id.ll_add_scene));
        IOTAddSceneActivity add = CamSet.next(scenes, IOTAddSceneActivity.class);
        // The save action is the title bar's rightText.
        View save = add.findViewById(R.id.xb_iot_add_scene_title).findViewById(R.id.rightText);

        CamSet.tap(add.deviceItem);
        // Tapping deviceItem opens its extra spinner. Its first choice is the station's sensor,
        // and addTimerScene finds the timer choice after it.
        RecyclerView sensors = add.deviceItem.getExtraSpinner().findViewById(R.id.rv_extra_spinner);
        layout(sensors);
        CamSet.tap(sensors.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_select_item));
        assertEquals("Front door", add.deviceItem.getRightText());
        // A scene works in at least one mode.
        CamSet.tap(save);
        // Saving with no mode switched on shows this tip and keeps the editor open.
        assertEquals(FunSDK.TS("TR_select_at_least_one_scene_tip"), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        CamSet.tap(add.atHomeItem);
        // With at-home switched on, the same save succeeds and the editor finishes.
        CamSet.tap(save);
        assertTrue(add.isFinishing());

        IOTSceneSetActivity again = open(IOTSceneSetActivity.class, intent);
        assertEquals(2, again.sceneAdapter.getItemCount());
        assertEquals("Front door", sceneName(again.rvSceneList, 1));
        View row = again.rvSceneList.findViewHolderForAdapterPosition(1).itemView;
        // The new scene's row shows the one mode it was saved with: at-home on, leave-home off.
        assertEquals(1, ((ButtonCheck) row.findViewById(R.id.bc_at_home)).getBtnValue());
        assertEquals(0, ((ButtonCheck) row.findViewById(R.id.bc_leave_home)).getBtnValue());

        CamSet.tap(row.findViewById(R.id.ll_iot_scene_item));
        IOTAddSceneActivity edit = CamSet.next(again, IOTAddSceneActivity.class);
        assertEquals(1, edit.atHomeItem.getSwitchState());
        // Adds leave-home to the scene's modes. At-home stays on, so saving counts as a
        // modification.
        CamSet.tap(edit.leaveHomeItem);
        CamSet.tap(edit.findViewById(R.id.xb_iot_add_scene_title).findViewById(R.id.rightText));
        assertEquals(FunSDK.TS("TR_Modify_S"), ShadowToast.getTextOfLatestToast());

        // A third list opened with the same intent shows the change on the same row 1.
        View changed = open(IOTSceneSetActivity.class, intent).rvSceneList.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(1, ((ButtonCheck) changed.findViewById(R.id.bc_leave_home)).getBtnValue());
    }

    /** The scene editor of the list's first row. */
    static IOTAddSceneActivity editFirstScene(Intent list) {
        // A new list activity each call, so the row shown is read from the stored scenes.
        IOTSceneSetActivity scenes = open(IOTSceneSetActivity.class, list);
        layout(scenes.rvSceneList);
        CamSet.tap(scenes.rvSceneList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_iot_scene_item));
        return CamSet.next(scenes, IOTAddSceneActivity.class);
    }

    /** Opens the timer scene's row, changes its timer in the form and saves the scene. */
    static void changeTimer(Intent list, String name, int hour, String shownBefore) {
        IOTAddSceneActivity edit = editFirstScene(list);
        // A timer scene's editor hides eventsItem, which sensor scenes use to reach their alarm
        // sounds.
        assertFalse(edit.eventsItem.isShown());
        CamSet.tap(edit.deviceItem);
        // Opened for a result; saveTimer hands the form's result back to this editor.
        AddTimerActivity form = CamSet.nextForResult(edit, AddTimerActivity.class);
        // The form holds the timer as the station keeps it.
        assertEquals(shownBefore, form.timerNameEdit.getText().toString());
        // The week mask shown is the WeekMask seeded in the config. It still holds after a save,
        // because the form never changes it.
        assertEquals(127, form.weekMask);
        // The minute is set along with the hour, so the form's whole time is saved.
        form.minutePicker.setValue(30);
        saveTimer(edit, form, name, hour);
        // Saving an existing scene toasts TR_Modify_S, where adding a new one toasts Save_Success.
        CamSet.tap(edit.findViewById(R.id.xb_iot_add_scene_title).findViewById(R.id.rightText));
        assertEquals(FunSDK.TS("TR_Modify_S"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timerSceneChangesItsTimerInTheTimerForm() {
        String sn = WbsSettingsTest.serial("c4dc");
        String account = WbsSettingsTest.accountWith(sn);
        sensors(sn);
        // The config holds the timer's Name, Time and WeekMask, which changeTimer's first opening
        // of the form shows.
        devConfig(sn, "IOT.Timer", "{\"Name\":\"IOT.Timer\",\"IOT.Timer\":[{\"ID\":\"timer_1\",\"Name\":\"Night\","
                + "\"Time\":\"2026-01-01 22:00:00\",\"WeekMask\":127}]}", -1);
        devConfig(sn, "IOT.GateWayScene", "{\"Name\":\"IOT.GateWayScene\",\"IOT.GateWayScene\":["
                + "{\"DevID\":\"timer_1\",\"DevType\":2,\"Modes\":[1]}]}", -1);
        Intent intent = WbsSettingsTest.fromDeviceList(account, sn, R.id.btn_iot_scene_set);

        changeTimer(intent, "Morning", 7, "Night");
        IOTSceneSetActivity scenes = open(IOTSceneSetActivity.class, intent);
        assertEquals("Morning", sceneName(scenes.rvSceneList, 0));
        // shownBefore "Morning" proves the first change was stored, not merely shown.
        changeTimer(intent, "Evening", 19, "Morning");
        assertEquals("Evening", sceneName(open(IOTSceneSetActivity.class, intent).rvSceneList, 0));
        // The form opens on the time last saved.
        IOTAddSceneActivity edit = editFirstScene(intent);
        CamSet.tap(edit.deviceItem);
        // The hour picker opens on 19, the hour of the second save, not the 22 seeded in the
        // config.
        assertEquals(19, CamSet.nextForResult(edit, AddTimerActivity.class).hourPicker.getValue());
    }

    /** Names the timer and sets its hour in the form, saves it, and the scene editor shows the timer. */
    static void saveTimer(IOTAddSceneActivity scene, AddTimerActivity form, String name, int hour) {
        CamSet.type(form.timerNameEdit, name);
        form.hourPicker.setValue(hour);
        CamSet.tap(form.findViewById(R.id.xb_add_timer_title).findViewById(R.id.rightText));
        // Returns the form's result to the scene editor, which then names the timer on its
        // deviceItem.
        CamSet.returnResult(scene, form);
        assertEquals(name, scene.deviceItem.getRightText());
    }

    /** Adds a timer scene from the Scenes list's add screen: the timer set in the timer form, working at home. */
    static void addTimerScene(Intent list, String name, int hour) {
        IOTSceneSetActivity scenes = open(IOTSceneSetActivity.class, list);
        // The add screen opens once a page last opened is out of the app's repeat-click check.
        CamSet.waitOutClickChecks();
        CamSet.tap(scenes.findViewById(R.id.ll_add_scene));
        IOTAddSceneActivity add = CamSet.next(scenes, IOTAddSceneActivity.class);
        CamSet.tap(add.deviceItem);
        RecyclerView choices = add.deviceItem.getExtraSpinner().findViewById(R.id.rv_extra_spinner);
        layout(choices);
        // After the station's sensor, the timer.
        View timerChoice = choices.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.list_select_item);
        // This is the widget class com.xm.ui.widget.ListSelectItem, not the
        // com.ui.controls.ListSelectItem imported above.
        assertEquals(FunSDK.TS("TR_Add_Timer"), ((com.xm.ui.widget.ListSelectItem) timerChoice).getTitle());
        CamSet.tap(timerChoice);
        saveTimer(add, CamSet.nextForResult(add, AddTimerActivity.class), name, hour);
        assertFalse(add.eventsItem.isShown());
        // At least one mode must be on to save, so at-home is switched on.
        CamSet.tap(add.atHomeItem);
        CamSet.tap(add.findViewById(R.id.xb_iot_add_scene_title).findViewById(R.id.rightText));
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoTimerScenesAddedReadBackWithTheirTimers() {
        String sn = WbsSettingsTest.serial("c4de");
        String account = WbsSettingsTest.accountWith(sn);
        sensors(sn);
        Intent list = WbsSettingsTest.fromDeviceList(account, sn, R.id.btn_iot_scene_set);
        addTimerScene(list, "Morning", 7);
        // The second add runs through a new list and editor. The two scenes keep separate timers,
        // which the form check below confirms.
        addTimerScene(list, "Evening", 19);

        IOTSceneSetActivity scenes = open(IOTSceneSetActivity.class, list);
        assertEquals(2, scenes.sceneAdapter.getItemCount());
        // Rows come back in the order the scenes were added.
        assertEquals("Morning", sceneName(scenes.rvSceneList, 0));
        assertEquals("Evening", sceneName(scenes.rvSceneList, 1));
        // Each scene's timer is its own: the second opens on its time.
        View row = scenes.rvSceneList.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(1, ((ButtonCheck) row.findViewById(R.id.bc_at_home)).getBtnValue());
        CamSet.tap(row.findViewById(R.id.ll_iot_scene_item));
        IOTAddSceneActivity edit = CamSet.next(scenes, IOTAddSceneActivity.class);
        CamSet.tap(edit.deviceItem);
        AddTimerActivity form = CamSet.nextForResult(edit, AddTimerActivity.class);
        assertEquals("Evening", form.timerNameEdit.getText().toString());
        assertEquals(19, form.hourPicker.getValue());
    }

    /** The station's door sensor, whose events the audio cloud knows, and a scene ringing the given sound when it opens. */
    static void sensorScene(String sn, int voice) {
        // Wraps the static AudioCloudClient.httpClient so its requests go to AudioCloudServer. The
        // sounds that addSound stores are served from there.
        AudioCloudClient.httpClient = AudioCloudServer.route(AudioCloudClient.httpClient);
        sensors(sn);
        devConfig(sn, "SystemInfo", "{\"Name\":\"SystemInfo\",\"SystemInfo\":{\"Pid\":\"pid-station\"}}", -1);
        // A single gateway with one manufacturer, main type, subtype and model, whose only event
        // is IOTDoorOpen, the event the scene handles below.
        devConfig(sn, "IOTAbility", "{\"Name\":\"IOTAbility\",\"IOTAbility\":{\"IOTGateWays\":[{\"ConType\":\"1\",\"Manus\":[{\"Value\":\"100\","
                + "\"MainTypes\":[{\"Value\":\"203\",\"SubTypes\":[{\"Value\":\"2\",\"Models\":[{\"Value\":\"0\",\"Event\":[\"IOTDoorOpen\"]}]}]}]}]}]}}", -1);
        // The sound id in voice becomes the VoiceType of the scene's IOTDoorOpen handler. The
        // scene works in mode 1.
        devConfig(sn, "IOT.GateWayScene", "{\"Name\":\"IOT.GateWayScene\",\"IOT.GateWayScene\":[{\"DevID\":\"iot_1\",\"DevType\":1,"
                + "\"Modes\":[1],\"SmartEventHandler\":[{\"Enable\":true,\"Events\":\"IOTDoorOpen\",\"VoiceType\":" + voice + "}]}]}", -1);
    }

    /** The sound editor that the scene editor's Alarm sound row opens, once the audio cloud listed the sensor's events. */
    static IOTAlarmVoiceActivity alarmSounds(IOTAddSceneActivity edit) {
        // eventInfos fills only once the audio cloud answers. Tapping eventsItem before that would
        // open the sound editor with no events.
        idleUntil(() -> !edit.eventInfos.isEmpty());
        CamSet.tap(edit.eventsItem);
        return CamSet.nextForResult(edit, IOTAlarmVoiceActivity.class);
    }

    /** The sound at the position in the sound editor's first event. */
    static ListSelectItem sound(IOTAlarmVoiceActivity voice, int position) {
        layout(voice.audioRecyclerView);
        // Two nested lists: the outer one has a row per event, and each row holds an inner
        // rv_alarm_voice list of sounds. Both must be laid out before their holders exist.
        RecyclerView sounds = voice.audioRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_alarm_voice);
        layout(sounds);
        return sounds.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lsi_voice_item);
    }

    @Test
    public void sensorSceneKeepsTheSoundChosenInItsSoundEditor() {
        String sn = WbsSettingsTest.serial("c4dd");
        String account = WbsSettingsTest.accountWith(sn);
        // Two sounds recorded before for the door's opening; the scene rings the first.
        int chime = AudioCloudServer.addSound(sn, "IOTDoorOpen", "Chime", "chime.mp3");
        // Added after Chime, so it lists second in the event's sounds.
        AudioCloudServer.addSound(sn, "IOTDoorOpen", "Ding", "ding.mp3");
        sensorScene(sn, chime);
        Intent list = WbsSettingsTest.fromDeviceList(account, sn, R.id.btn_iot_scene_set);

        IOTAddSceneActivity edit = editFirstScene(list);
        IOTAlarmVoiceActivity voice = alarmSounds(edit);
        assertEquals("Chime", sound(voice, 0).getTitleView().getText().toString());
        // A right value of 1 marks the chosen sound, and 0 marks the others.
        assertEquals(1, sound(voice, 0).getRightValue());
        assertEquals("Ding", sound(voice, 1).getTitleView().getText().toString());
        CamSet.tap(sound(voice, 1));
        // Going back ends the sound editor with its result, which returnResult then delivers to
        // the scene editor.
        voice.onBackPressed();
        CamSet.returnResult(edit, voice);
        CamSet.tap(edit.findViewById(R.id.xb_iot_add_scene_title).findViewById(R.id.rightText));
        assertEquals(FunSDK.TS("TR_Modify_S"), ShadowToast.getTextOfLatestToast());

        // Read back: the scene's sound is the one chosen.
        IOTAlarmVoiceActivity again = alarmSounds(editFirstScene(list));
        // Chime is no longer chosen after the save; Ding, at position 1, is.
        assertEquals(0, sound(again, 0).getRightValue());
        assertEquals(1, sound(again, 1).getRightValue());
    }
}
