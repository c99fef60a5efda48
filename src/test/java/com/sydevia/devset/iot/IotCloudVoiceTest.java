/*
 * Drives one path through the scene screens to record a new alarm voice for a door sensor's event.
 * The station's SystemFunction config turns on SupportIOTOperateWithServer, and sensorScene
 * supplies the sensor, its abilities and its scene. The scene list waits for its adapter's
 * abilities, then the first scene's editor opens the sound editor. That editor's first event opens
 * BellCustomizeActivity for a result, where a recording is uploaded under a name typed into a
 * dialog. Once the result comes back and the sound editor's eventId clears, the event's first
 * sound is the new one, and it is selected.
 */
package com.sydevia.devset.iot;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.devset.alarmbell.AlarmBellTest;
import com.sydevia.devset.alarmbell.view.BellCustomizeActivity;
import com.sydevia.devset.iot.view.IOTAddSceneActivity;
import com.sydevia.devset.iot.view.IOTAlarmVoiceActivity;
import com.sydevia.devset.iot.view.IOTSceneSetActivity;
import com.sydevia.devset.wbs.WbsSettingsTest;
import com.sydevia.dialog.EditTextDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.sydevia.devset.iot.AddIotTest.layout;
import static com.sydevia.devset.iot.IotSceneSetTest.sound;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idleUntil;
import static com.sydevia.devset.support.CamSet.next;
import static com.sydevia.devset.support.CamSet.nextForResult;
import static com.sydevia.devset.support.CamSet.open;
import static com.sydevia.devset.support.CamSet.returnResult;
import static com.sydevia.devset.support.CamSet.tap;
import static com.sydevia.devset.support.CamSet.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A base station that works with the audio cloud: its scene screen takes the station's abilities from
 * the cloud, and a sensor scene's event gets a voice recorded in the scene's sound editor and uploaded
 * there, which the sound editor then lists and chooses.
 */
@RunWith(RobolectricTestRunner.class)
public class IotCloudVoiceTest {

    @Test
    public void sensorEventGetsARecordedVoiceFromTheAudioCloud() {
        String sn = WbsSettingsTest.serial("c4e1");
        String account = WbsSettingsTest.accountWith(sn);
        // The SupportIOTOperateWithServer flag is stored before the scene screen opens, so the
        // screen finds it at start. No other config here sets this flag.
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"OtherFunction\":"
                + "{\"SupportIOTOperateWithServer\":true}}}", -1);
        // Seeds the door sensor scene with VoiceType 3 for IOTDoorOpen. It also routes
        // AudioCloudClient's HTTP client through AudioCloudServer, which is where the upload below
        // lands.
        IotSceneSetTest.sensorScene(sn, 3);

        IOTSceneSetActivity scenes = open(IOTSceneSetActivity.class, WbsSettingsTest.fromDeviceList(account, sn, R.id.btn_iot_scene_set));
        // abilityNew is filled after the screen opens, not during setup, so the test idles until
        // it is non-null. Reading get(0) earlier would fail.
        idleUntil(() -> scenes.sceneAdapter.abilityNew != null);
        // The chain Manus, MainTypes, SubTypes, Models and Event mirrors the IOTAbility JSON that
        // sensorScene stores, whose only event is IOTDoorOpen.
        assertEquals("IOTDoorOpen", scenes.sceneAdapter.abilityNew.get(0).Manus[0].MainTypes[0].SubTypes[0].Models[0].Event[0]);
        // findViewHolderForAdapterPosition returns null until the RecyclerView has been measured
        // and laid out.
        layout(scenes.rvSceneList);
        tap(scenes.rvSceneList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_iot_scene_item));
        IOTAlarmVoiceActivity voice = IotSceneSetTest.alarmSounds(next(scenes, IOTAddSceneActivity.class));
        layout(voice.audioRecyclerView);
        tap(voice.audioRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_add_alarm_voice));
        // Opened for a result, because the upload's outcome reaches the sound editor only through
        // returnResult below.
        BellCustomizeActivity customize = nextForResult(voice, BellCustomizeActivity.class);

        AlarmBellTest.record(customize);
        tap(customize.btnUpload);
        // Tapping Upload shows the name dialog under the tag "onShowEditDialog". A null here means
        // no dialog appeared.
        EditTextDialog name = (EditTextDialog) customize.getSupportFragmentManager().findFragmentByTag("onShowEditDialog");
        assertNotNull(name);
        // A voice needs a name: an empty one is refused, and the dialog stays.
        tap(name.confirmButton);
        assertTrue(name.tipView.isShown());
        // The tip is the Name_Length_Limit text formatted with 32.
        assertEquals(String.format(FunSDK.TS("Name_Length_Limit"), 32), name.tipView.getText().toString());
        assertFalse(customize.isFinishing());
        type(name.editText, "Welcome home");
        tap(name.confirmButton);
        idleUntil(customize::isFinishing);
        // Hands the finished recorder's result back to the sound editor, which then clears eventId
        // once it has handled the result.
        returnResult(voice, customize);
        idleUntil(() -> voice.eventId == null);

        // The event lists the new voice, chosen for it.
        assertEquals("Welcome home", sound(voice, 0).getTitleView().getText().toString());
        // A right value of 1 marks the sound chosen for the event, as in
        // sensorSceneKeepsTheSoundChosenInItsSoundEditor.
        assertEquals(1, sound(voice, 0).getRightValue());
    }
}
