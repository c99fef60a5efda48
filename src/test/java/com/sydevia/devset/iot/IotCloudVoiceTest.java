package com.sydevia.devset.iot;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.AudioCloudServer;
import com.lib.FunSDK;
import com.lib.sdk.bean.iot.IOTEventInfo;
import com.lib.sdk.bean.iot.SmartEventHandler;
import com.sydevia.devset.alarmbell.AlarmBellTest;
import com.sydevia.devset.alarmbell.view.BellCustomizeActivity;
import com.sydevia.devset.iot.view.IOTAlarmVoiceActivity;
import com.sydevia.devset.iot.view.IOTSceneSetActivity;
import com.sydevia.devset.wbs.WbsSettingsTest;
import com.sydevia.dialog.EditTextDialog;

import app.cloud.audio.AudioCloudClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.sydevia.devset.iot.AddIotTest.layout;
import static com.sydevia.devset.iot.IotAlarmVoiceTest.title;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idleUntil;
import static com.sydevia.devset.support.CamSet.nextForResult;
import static com.sydevia.devset.support.CamSet.open;
import static com.sydevia.devset.support.CamSet.returnResult;
import static com.sydevia.devset.support.CamSet.tap;
import static com.sydevia.devset.support.CamSet.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A base station that works with the audio cloud: its scene screen takes the station's abilities from
 * the cloud, and a sensor event gets a recorded voice uploaded there, which its alarm voices then list.
 */
@RunWith(RobolectricTestRunner.class)
public class IotCloudVoiceTest {

    @Test
    public void sensorEventGetsARecordedVoiceFromTheAudioCloud() {
        AudioCloudClient.httpClient = AudioCloudServer.route(AudioCloudClient.httpClient);
        String sn = WbsSettingsTest.serial("c4e1");
        String account = WbsSettingsTest.accountWith(sn);
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"OtherFunction\":"
                + "{\"SupportIOTOperateWithServer\":true}}}", -1);
        devConfig(sn, "IOTAbility", "{\"Name\":\"IOTAbility\",\"IOTAbility\":{\"IOTGateWays\":[{\"ConType\":\"1\",\"Manus\":[{\"Value\":\"100\","
                + "\"MainTypes\":[{\"Value\":\"203\",\"SubTypes\":[{\"Value\":\"2\",\"Models\":[{\"Value\":\"0\",\"Event\":[\"IOTDoorOpen\"]}]}]}]}]}]}}", -1);

        IOTSceneSetActivity scenes = open(IOTSceneSetActivity.class, WbsSettingsTest.fromDeviceList(account, sn, R.id.btn_iot_scene_set));
        idleUntil(() -> scenes.sceneAdapter.abilityNew != null);
        assertFalse(scenes.isFinishing());
        assertEquals("IOTDoorOpen", scenes.sceneAdapter.abilityNew.get(0).Manus[0].MainTypes[0].SubTypes[0].Models[0].Event[0]);

        // The sensor's events as the cloud names them (no screen opens the alarm voices: their caller's extras).
        IOTEventInfo open = new IOTEventInfo();
        open.setId("IOTDoorOpen");
        open.setCode("IOTDoorOpen");
        open.setName("Door opened");
        ArrayList<IOTEventInfo> events = new ArrayList<>();
        events.add(open);
        SmartEventHandler handler = new SmartEventHandler();
        handler.setEvents("IOTDoorOpen");
        ArrayList<SmartEventHandler> handlers = new ArrayList<>();
        handlers.add(handler);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), IOTAlarmVoiceActivity.class);
        intent.putParcelableArrayListExtra("iotEventInfo", events);
        intent.putParcelableArrayListExtra("events", handlers);
        intent.putExtra("pid", "pid-station");
        intent.putExtra("conType", 1);
        intent.putExtra("manu", 100);
        intent.putExtra("mainType", 203);
        intent.putExtra("subType", 2);
        IOTAlarmVoiceActivity voice = open(IOTAlarmVoiceActivity.class, intent);
        layout(voice.audioRecyclerView);
        tap(voice.audioRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_add_alarm_voice));
        BellCustomizeActivity customize = nextForResult(voice, BellCustomizeActivity.class);

        AlarmBellTest.record(customize);
        tap(customize.btnUpload);
        EditTextDialog name = (EditTextDialog) customize.getSupportFragmentManager().findFragmentByTag("onShowEditDialog");
        assertNotNull(name);
        // A voice needs a name: an empty one is refused, and the dialog stays.
        tap(name.confirmButton);
        assertTrue(name.tipView.isShown());
        assertEquals(String.format(FunSDK.TS("Name_Length_Limit"), 32), name.tipView.getText().toString());
        assertFalse(customize.isFinishing());
        type(name.editText, "Welcome home");
        tap(name.confirmButton);
        idleUntil(customize::isFinishing);
        returnResult(voice, customize);
        idleUntil(() -> voice.eventId == null);

        layout(voice.audioRecyclerView);
        RecyclerView sounds = voice.audioRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_alarm_voice);
        assertEquals(1, sounds.getAdapter().getItemCount());
        assertEquals("Welcome home", title(sounds, 0));
        voice.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(voice).getResultCode());
        ArrayList<SmartEventHandler> back = shadowOf(voice).getResultIntent().getParcelableArrayListExtra("smartEventHandler");
        assertEquals(5001, back.get(0).getVoiceType());
    }
}
